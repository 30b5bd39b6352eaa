/*
 * Null-safe text checks, plus a reader that takes a whole stream and decodes it as UTF-8.
 */
package main.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        // trim drops only characters up to U+0020, so a text of other whitespace, such as U+3000,
        // counts as not blank.
        return text != null && text.toString().trim().length() > 0;
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and leaves closing the stream to the caller.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
