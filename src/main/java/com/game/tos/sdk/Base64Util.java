/*
 * Converts strings to and from Base64 through UTF-8 bytes using android.util.Base64. Each method
 * branches on API level because StandardCharsets is only available from KitKat, so older devices
 * look the charset up by name instead.
 */
package com.game.tos.sdk;

import android.os.Build;
import android.util.Base64;

import com.game.tos.CryptoUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base64.DEFAULT is used, so encoded output carries line breaks, including a trailing one.
 */
public class Base64Util {

    public static String decodeBase64(String data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return new String(Base64.decode(data.getBytes(Charset.forName(CryptoUtil.decryptString("TU-F8"))), Base64.DEFAULT));
        }
        // The decoded bytes go through new String(byte[]), which uses the platform default charset
        // rather than an explicit UTF-8.
        return new String(Base64.decode(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    }

    public static String encodeBase64(String data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return Base64.encodeToString(data.getBytes(Charset.forName(CryptoUtil.decryptString("TU-F8"))), Base64.DEFAULT);
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
