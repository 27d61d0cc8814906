// Stand-in for the AppsFlyer SDK's entry point. Nothing is sent anywhere: events are logged and
// kept in a list for tests, the UID is made once and kept in SharedPreferences, and start
// reports an organic install to the conversion listener, posted to the main looper.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final String PREFS = "appsflyer_standin";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<String> EVENTS = new ArrayList<>();

    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** No request is ever made, so the host is not needed. */
    public void setHost(String prefix, String host) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.conversionListener = listener;
        return this;
    }

    /** With no attribution server, every install is organic; first launch is true only once. */
    public void start(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Log.i(TAG, "start, first launch " + firstLaunch);
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + name + " " + values);
        synchronized (EVENTS) {
            EVENTS.add(name + " " + values);
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    /** For tests: the id last given to setCustomerUserId. */
    public String getCustomerUserId() {
        return customerUserId;
    }

    /** For tests: a copy of the events logged so far, each as "name values". */
    public static List<String> loggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
