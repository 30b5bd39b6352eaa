/*
 * A Lombok @Data bean; price is a primitive int, so a price that is never set reads as 0.
 */
package main.sdk;

import lombok.Data;

/**
 * The game's pay request.
 */
@Data
public class PayInfo {
    private String orderId;
    private String orderName;
    private String userId;
    private String productNo;
    private int price;
    private String userpara;
    private String payTitle;
}
