/*
 * Lombok's @Data supplies the accessors, equals, hashCode and toString; clientInfo and deviceInfo
 * sit beside the SDK's reply fields in one object.
 */
package main.sdk;

import lombok.Data;
import main.model.ClientInfo;
import main.model.DeviceInfo;

/**
 * The account SDK's login reply, sent on to the game with the client and device info.
 */
@Data
public class LoginResult {
    private String uid;
    private String key;
    private String openId;
    private String authState;
    private String birthday;
    private String age;
    private String token;
    private ClientInfo clientInfo;
    private DeviceInfo deviceInfo;
}
