package com.game.tos.sdk;

import android.os.Build;
import android.util.Base64;

import com.game.tos.CryptoUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Flag 0 is Base64.DEFAULT, so encoded output carries line breaks, including a trailing one.
 */
public class Base64Util {

    public static String decodeBase64(String data) {
        // StandardCharsets needs API 19, so older devices look the charset up by name instead.
        if (Build.VERSION.SDK_INT < 19) {
            return new String(Base64.decode(data.getBytes(Charset.forName(CryptoUtil.decryptString("TU-F8"))), 0));
        }
        // The decoded bytes become a String in the platform default charset.
        return new String(Base64.decode(data.getBytes(StandardCharsets.UTF_8), 0));
    }

    public static String encodeBase64(String data) {
        if (Build.VERSION.SDK_INT < 19) {
            return Base64.encodeToString(data.getBytes(Charset.forName(CryptoUtil.decryptString("TU-F8"))), 0);
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), 0);
    }
}
