/*
 * Turns text into the lowercase hex MD5 of its UTF-8 bytes, always 32 characters.
 */
package com.bravitor.account.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte prints its unsigned value padded to two digits, so -1 becomes
                // "ff" and 10 becomes "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 is a required JDK algorithm, so this is reached only if the platform lacks it.
            throw new IllegalStateException(e);
        }
    }
}
