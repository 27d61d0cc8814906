/*
 * Turns a string's UTF-8 bytes into a lowercase hex digest, with md5 as a shortcut for the MD5
 * algorithm.
 */
package com.game.tos.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String md5(String data) {
        return digest(data, "MD5");
    }

    /**
     * Returns null when the platform has no provider for the algorithm; the stack trace is
     * printed.
     */
    public static String digest(String data, String algorithm) {
        String sign = null;
        try {
            final MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(data.getBytes(StandardCharsets.UTF_8));
            final byte[] digestBuff = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBuff) {
                // The mask and OR give a value from 0x100 to 0x1FF, so there are always three hex
                // digits, and substring drops the leading 1. For example, 0x0A becomes "10a" and
                // then "0a", and -1 becomes "1ff" and then "ff".
                String hex = Integer.toHexString(0xFF & b | 0x100).substring(1, 3);
                sb.append(hex);
            }
            sign = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
