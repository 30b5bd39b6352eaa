/*
 * Lombok's @Data generates the accessors, equals, hashCode and toString for these entry fields.
 */
package main.model;

import lombok.Data;

/**
 * One entry of the update list: the platform, the newest version and where to download it.
 */
@Data
public class AppConfig {
    private String platform;
    private Long versionCode;
    private String versionName;
    private String url;
    private String content;
}
