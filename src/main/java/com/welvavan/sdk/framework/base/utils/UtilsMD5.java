/*
 * Hashes text with MD5 into a 32-character lowercase hex string; a null text throws
 * NullPointerException at getBytes.
 */
package com.welvavan.sdk.framework.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilsMD5 {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text.
     */
    public static String getMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte to 0 to 255, so -1 prints as ff rather than
                // ffffffff, keeping two digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
