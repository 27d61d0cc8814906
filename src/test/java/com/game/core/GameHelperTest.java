/*
 * Calls GameHelper.callFunc and sdkCallFunc as the game's Lua code does and checks the answers.
 * The expected values come from the launched MainActivity, from the device values Robolectric
 * reports, and from state set through shadows or reflection. String queries come back from
 * callFunc and numeric ones or actions from sdkCallFunc. A failure comes back as "error" or -1.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elnorex.android.gp.MainActivity;
import com.game.tos.ElnoRex;
import com.game.tos.TestEnv;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** The game's queries and actions through GameHelper. */
public class GameHelperTest extends TestEnv {

    /**
     * String queries take no data, so the three extra arguments are zero or empty.
     */
    private static String call(String method) {
        return GameHelper.callFunc(method, "", 0, 0f, "");
    }

    /**
     * Numeric queries and actions return an int: the answer itself, or -1 where there is none or
     * an exception was caught.
     */
    private static int sdkCall(String method, String data) {
        return GameHelper.sdkCallFunc(method, data, 0, 0f, "");
    }

    @Test
    public void callFuncAnswersTheGameQueries() {
        Locale locale = Locale.getDefault();
        // A fixed non-default locale shows that device_language reads the default locale as
        // language-country with a hyphen, fr-CA here. The finally block restores the locale for
        // later tests.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            MainActivity activity = launch();
            assertEquals(ElnoRex.getInstance().getIdfa(activity), call("idfa"));
            assertEquals(Build.BRAND + "_" + Build.DEVICE + "(" + Build.MODEL + ")", call("getDeviceName"));
            assertEquals("com.elnorex.android.gp", call("package_name"));
            assertEquals("3.2", call("package_version"));
            assertEquals("android_" + Build.VERSION.RELEASE, call("system_version"));
            assertEquals(activity.getChannel(), call("channel"));
            assertEquals("fr-CA", call("device_language"));
            assertEquals(ElnoRex.getInstance().getUserAgent(activity), call("getSdkUserAgent"));
            assertEquals(activity.getString(com.game.tos.R.string.app_name), call("app_name"));
            assertEquals("", call("carrier_name"));
            assertEquals("", call("getuiId"));
            // Not a GameHelper query: MainActivity's callFunc answers.
            assertEquals("", call("somethingElse"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anExceptionIsReportedAsErrorOrMinusOne() {
        // Every branch casts to GameActivity; a plain Activity makes the cast throw.
        GameHelper.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Both entry points catch the cast exception: the string one answers "error" and the int
        // one -1.
        assertEquals("error", call("idfa"));
        assertEquals(-1, sdkCall("isSwitchAccount", ""));
    }

    @Test
    public void storageAndWifiState() {
        MainActivity activity = launch();
        // The host has no /data: let the data directory be the partition of the app's files.
        File data = Environment.getDataDirectory();
        // The static field is swapped by reflection and restored in finally, so later tests see
        // the real data directory.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", activity.getFilesDir());
        try {
            // Both answers are in megabytes. Total must equal the files directory's byte total
            // divided by 1024*1024; for example, 64 GiB gives 65536. Free must be positive and at
            // most total.
            int free = sdkCall("freeSpace", "");
            int total = sdkCall("totalSpace", "");
            assertTrue(free + " of " + total, free > 0 && free <= total);
            assertEquals(activity.getFilesDir().getTotalSpace() / (1024 * 1024), total);
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        }

        // The wifiState query returns WifiManager's state constants unchanged, so each toggle must
        // show up at once.
        WifiManager wifi = activity.getWifiManager();
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, sdkCall("wifiState", ""));
        wifi.setWifiEnabled(true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, sdkCall("wifiState", ""));
    }

    @Test
    public void signalStrengthFollowsTheTelephonyManager() {
        MainActivity activity = launch();
        TelephonyManager tel = activity.getSystemService(TelephonyManager.class);
        // Two different RSSI values show that the answer follows each update rather than a value
        // read once.
        int[] seen = new int[2];
        int[] rssi = {-73, -101};
        for (int i = 0; i < 2; i++) {
            SignalStrength signal = SignalStrengthBuilder.newBuilder()
                    .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi[i]).build()))
                    .build();
            // Notifies the PhoneStateListener GameActivity registered.
            shadowOf(tel).setSignalStrength(signal);
            seen[i] = sdkCall("signalStrength", "");
            // The expected value is the GSM signal strength the platform derives from the RSSI,
            // not the raw RSSI.
            assertEquals(signal.getGsmSignalStrength(), seen[i]);
        }
        assertNotEquals(seen[0], seen[1]);
    }

    @Test
    public void batteryLevelIsTheLastBroadcastLevel() {
        MainActivity activity = launch();
        // The broadcast reaches the receiver only when the looper is idled. The query then answers
        // the level extra, 42 with scale 100.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, sdkCall("batteryLevel", ""));
    }

    @Test
    public void flagsAndActions() {
        MainActivity activity = launch();
        // Account switching is reported as available (1), and the account center as not shown (0).
        assertEquals(1, sdkCall("isSwitchAccount", ""));
        assertEquals(0, sdkCall("isShowAccountCenter", ""));

        // openUrl answers -1 even though it acts: it starts an ACTION_VIEW intent on the given
        // URL.
        assertEquals(-1, sdkCall("openUrl", "https://example.com/news"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // No-ops here: nothing is started, shown or sent to Lua.
        for (String method : new String[]{"sdklog", "exit", "sdkexit", "showAccountCenter", "noSuchMethod"}) {
            // Each method is given data "x" and must answer -1. The assertion message names the
            // method that failed.
            assertEquals(method, -1, sdkCall(method, "x"));
        }
        // Idled so that anything those calls posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowGameHelper.calls().isEmpty());
    }
}
