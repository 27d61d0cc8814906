package com.game.tos.sdk;

import android.util.Patterns;

import java.security.SecureRandom;

/**
 * Input checks for the login screens and the random parts of a guest account.
 */
public class StringUtil {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * An account is an e-mail address, checked with the same pattern as EmailIntentBuilder.
     */
    public static boolean isValidAccount(String account) {
        return !isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /**
     * 6 to 20 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * len random letters, upper case when upper is true, else lower case.
     */
    public static String randomString(int len, boolean upper) {
        String letters = random(len, LETTERS);
        return upper ? letters.toUpperCase() : letters;
    }

    /**
     * len random digits, or letters and digits when withLetters is true.
     */
    public static String randomCode(int len, boolean withLetters) {
        return random(len, withLetters ? LETTERS + LETTERS.toUpperCase() + DIGITS : DIGITS);
    }

    private static String random(int len, String chars) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
