// Stand-in for the AppsFlyer SDK's in-app event names.
package com.appsflyer;

/**
 * Only a few of the library's event names.
 */
public final class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";
    public static final String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
