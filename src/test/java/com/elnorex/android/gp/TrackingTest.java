/*
 * Checks that the SDK, driven by the same sdk calls the game's Lua code makes, reports roles to
 * the server and logs the matching AppsFlyer and Firebase events, and that a review request
 * without a store starts a view intent. Each test launches MainActivity first. Events are read
 * back from the libraries' loggedEvents lists. Asynchronous work is flushed by idling the main
 * looper or by waiting on the server.
 */
package com.elnorex.android.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.TestEnv;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.SdkServer;

/** Role reports, tracking events and the review request. */
public class TrackingTest extends TestEnv {

    /**
     * An entry matches when it begins with the event name and a space and contains part anywhere.
     * An empty part therefore only checks that the event was logged. The trailing space keeps one
     * event name from matching a longer name that merely starts with it.
     */
    private static boolean logged(List<String> events, String name, String part) {
        return events.stream().anyMatch(e -> e.startsWith(name + " ") && e.contains(part));
    }

    @Test
    public void roleReportsReachTheServerAndTrackSignupLoginAndLevelUp() {
        MainActivity activity = launch();
        // The third field of the login call to Lua is its message, and the message's first
        // #-separated field is the user id. Login must also set that id as AppsFlyer's customer
        // user id.
        String userId = initAndLogin(activity)[2].split("#")[0];
        assertEquals(userId, AppsFlyerLib.getInstance().getCustomerUserId());
        // The count is taken before submitting, because every test in the run shares one server
        // and its role list.
        int roles = server.roles().size();
        // The four reports have #-separated fields with levels 1, 5, 6 and 6. The test expects
        // only three of them to reach the server's role list.
        sdk("submitExtraData", "2#z1#Zone One#r1#Hero#x#1#x#0");
        sdk("submitExtraData", "3#z1#Zone One#r1#Hero#x#5#x#0");
        sdk("submitExtraData", "4#z1#Zone One#r1#Hero#x#6#x#2");
        sdk("submitExtraData", "1#z1#Zone One#r1#Hero#x#6#x#2");
        // Polls, idling the main looper, until three new roles are stored. The third new role
        // holds the values sent last: level 6, vip level 2.
        waitUntil(() -> server.roles().size() == roles + 3);
        SdkServer.Role last = server.roles().get(roles + 2);
        assertEquals(userId, last.userId);
        assertEquals("Hero", last.roleName);
        assertEquals("Zone One", last.zoneName);
        assertEquals("6", last.level);
        assertEquals("2", last.vipLevel);
        List<String> af = AppsFlyerLib.loggedEvents();
        assertTrue(logged(af, AFInAppEventType.COMPLETE_REGISTRATION, ""));
        // Level 5 appears only in the second report, so the login event must carry that report's
        // level.
        assertTrue(logged(af, AFInAppEventType.LOGIN, AFInAppEventParameterName.LEVEL + "=5"));
        assertTrue(logged(af, AFInAppEventType.LEVEL_ACHIEVED, AFInAppEventParameterName.LEVEL + "=6"));
        List<String> firebase = FirebaseAnalytics.loggedEvents();
        assertTrue(logged(firebase, FirebaseAnalytics.Event.SIGN_UP, ""));
        assertTrue(logged(firebase, FirebaseAnalytics.Event.LEVEL_UP, FirebaseAnalytics.Param.LEVEL + "=6"));
    }

    @Test
    public void purchasesCustomEventsAndAchievementsAreTracked() {
        MainActivity activity = launch();
        // The payok data is price, currency and product id, separated by #. Revenue and content id
        // must reappear in the AppsFlyer purchase event, and the currency in Firebase's.
        sdk("payok", "0.99#USD#com.elnorex.android.gp.60");
        // A custom event is logged under its own name. AppsFlyer gets an empty map ({}) and
        // Firebase gets null parameters, hence the exact "open_shop null" entry checked below.
        sdk("sdkevent", "open_shop");
        // Flushes posted work so these events are logged before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        ElnoRex.getInstance().trackFinishGuide(activity, "guide_1");
        ElnoRex.getInstance().trackFinishAchievement(activity, "ach_7");
        List<String> af = AppsFlyerLib.loggedEvents();
        assertTrue(logged(af, AFInAppEventType.PURCHASE, AFInAppEventParameterName.REVENUE + "=0.99"));
        assertTrue(logged(af, AFInAppEventType.PURCHASE, AFInAppEventParameterName.CONTENT_ID + "=com.elnorex.android.gp.60"));
        assertTrue(logged(af, "open_shop", "{}"));
        assertTrue(logged(af, AFInAppEventType.TUTORIAL_COMPLETION, AFInAppEventParameterName.TUTORIAL_ID + "=guide_1"));
        assertTrue(logged(af, AFInAppEventType.ACHIEVEMENT_UNLOCKED, AFInAppEventParameterName.ACHIEVEMENT_ID + "=ach_7"));
        List<String> firebase = FirebaseAnalytics.loggedEvents();
        assertTrue(logged(firebase, FirebaseAnalytics.Event.PURCHASE, FirebaseAnalytics.Param.CURRENCY + "=USD"));
        assertTrue(firebase.contains("open_shop null"));
        assertTrue(logged(firebase, FirebaseAnalytics.Event.TUTORIAL_COMPLETE, FirebaseAnalytics.Param.INDEX + "=guide_1"));
    }

    @Test
    public void reviewWithoutAStoreFallsBackToTheStorePage() {
        launch();
        // The fallback intent is posted, so the looper is idled before reading the next started
        // activity.
        sdk("reviewApp", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected data is the prefix CryptoUtil decrypts from this string, followed by the
        // package name.
        assertEquals(CryptoUtil.decryptString("amkrte/:d/teiasli?=d") + "com.elnorex.android.gp", intent.getDataString());
    }
}
