/*
 * Gathers device and app details: locale, screen size, package name, version, app label, AppsFlyer
 * identifiers and a persistent device id. The device id is resolved once per process and cached in
 * a volatile static, backed by a stored preference so it survives restarts. getDeviceInfo joins
 * several of these values into one formatted string, which AppActions puts in the feedback email
 * body. The package lookups catch any exception and fall back to an empty string.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.game.tos.CryptoUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static volatile String deviceId;
    /**
     * Preference key under which the device id is persisted; it is decrypted once, when the class
     * loads.
     */
    static final String deviceIdKey = CryptoUtil.decryptString("ds_kediveci_d");

    /**
     * Return language and country of the default locale
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        return String.format(CryptoUtil.decryptString("s%%-s"), locale.getLanguage(), locale.getCountry());
    }

    public static String getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels + CryptoUtil.decryptString("x") + displayMetrics.heightPixels;
    }

    /**
     * Uses double-checked locking on the class: the volatile field lets the outer check skip the
     * lock once an id is set, and the inner check stops two threads from both computing one. The
     * fallback order is the stored preference, then the AppsFlyer UID, then a random UUID, so a
     * fresh install with no AppsFlyer UID gets a new UUID. The id is written back to preferences
     * inside the lock, which persists whichever source won.
     */
    private static void initDeviceId(Context context) {
        if (deviceId == null) {
            synchronized (DeviceInfo.class) {
                if (deviceId == null) {
                    String id = PrefsUtil.getString(context, deviceIdKey, "");
                    if (StringUtil.isEmpty(id)) {
                        id = getAppsFlyerUid(context);
                        if (StringUtil.isEmpty(id)) {
                            id = UUID.randomUUID().toString();
                        }
                    }
                    deviceId = id;
                }
                PrefsUtil.putString(context, deviceIdKey, deviceId);
            }
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppsFlyerId(Context context) {
        // Reads a property from AppsFlyerProperties and falls back to the AppsFlyer UID when that
        // property is null or empty.
        String appsFlyerId = AppsFlyerProperties.getInstance().getString(CryptoUtil.decryptString("daevtrsiredI"));
        return StringUtil.isEmpty(appsFlyerId) ? getAppsFlyerUid(context) : appsFlyerId;
    }

    public static String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            initDeviceId(context);
        }
        return deviceId;
    }

    public static String getPackageName(Context context) {
        String packageName;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "";
        }
        return packageName;
    }


    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceInfo(Context context) {
        // The context is cast to Activity for getScreenSize, so passing any other kind of Context
        // throws ClassCastException.
        return String.format(CryptoUtil.decryptString("s%%//ss%( s% ;nArdio ds% ;cSerne%/)s"), getPackageName(context), getVersionName(context), getAppName(context), Build.MODEL, Build.VERSION.RELEASE, getScreenSize((Activity) context));
    }
}
