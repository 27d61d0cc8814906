/*
 * Restores a string by swapping each adjacent pair of characters; a trailing odd character stays
 * in place.
 */
package com.game.tos;

/**
 * 解密
 */
public class CryptoUtil {
    public static String decryptString(String sign) {
        // Null and empty input come back unchanged; for "abcde", the pairs ab and cd become ba and
        // dc and e stays, giving "badce".
        if (sign != null && !sign.isEmpty()) {
            char[] charList = sign.toCharArray();
            int len = charList.length;
            StringBuilder handleSign = new StringBuilder();
            // swap each pair of adjacent characters
            for (int idx = 0; idx < len; idx = idx + 2) {
                if ((idx + 1) < len) {
                    handleSign.append(charList[idx + 1]);
                }
                handleSign.append(charList[idx]);
            }
            return handleSign.toString();
        }
        return sign;
    }
}
