// Stand-in for Firebase Analytics: nothing is sent anywhere. Events are logged and kept in a
// list for tests, and the user id is kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseStandIn";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<String> EVENTS = new ArrayList<>();

    private volatile String userId;

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String LEVEL_UP = "level_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
        public static final String PURCHASE = "purchase";

        private Event() {
        }
    }

    public static final class Param {
        public static final String LEVEL = "level";
        public static final String INDEX = "index";
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Records "name {key=value, ...}" with keys sorted, or "name null" for a null bundle. */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = null;
        if (params != null) {
            values = new TreeMap<>();
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.i(TAG, "logEvent " + name + " " + values);
        synchronized (EVENTS) {
            EVENTS.add(name + " " + values);
        }
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    /** For tests: the id last given to setUserId. */
    public String getUserId() {
        return userId;
    }

    /** For tests: a copy of the events logged so far. */
    public static List<String> loggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
