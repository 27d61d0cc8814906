/*
 * Tests the start-up behaviour of MyApplication and MainActivity: toast setup and install data, a
 * one-time engine cache wipe per version code, a screen that stays on, and hidden system bars. It
 * also checks that init and login still reach Lua after a configuration change or a recreation.
 * The cache test launches twice to show that the wipe is marked done by a preference key
 * containing BuildConfig.VERSION_CODE.
 */
package com.elnorex.android.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.TestEnv;
import com.game.tos.sdk.PrefsUtil;
import com.hjq.toast.Toaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LaunchTest extends TestEnv {

    @Test
    public void applicationSetsUpToastsAndInstallData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Toaster.show("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // AppsFlyer, started by init(devKey), reported the install through the conversion listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Organic", ElnoRex.getInstance().getInstallData().get("af_status"));
    }

    @Test
    public void firstStartOfAVersionClearsTheEngineCacheOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences cocos = app.getSharedPreferences(CryptoUtil.decryptString("oCoc2sxdrPfeFslie"), Context.MODE_PRIVATE);
        String cacheKey = CryptoUtil.decryptString("altsdev_reisno");
        // Sets the cached-version key alongside an unrelated key, so the test can show that only
        // the first is removed.
        cocos.edit().putString(cacheKey, "1").putString("other", "kept").commit();
        // The nested directory shows the wipe deletes recursively, because its parent must no
        // longer exist afterwards.
        File cacheDir = new File(app.getFilesDir(), CryptoUtil.decryptString("saesst") + "/sub");
        assertTrue(cacheDir.mkdirs());

        MainActivity activity = TestEnv.launch();
        assertFalse(cocos.contains(cacheKey));
        assertEquals("kept", cocos.getString("other", null));
        assertFalse(cacheDir.getParentFile().exists());
        String doneKey = CryptoUtil.decryptString("achc_elcae_nlfga_") + BuildConfig.VERSION_CODE;
        // Any non-empty value passes; the marker for this version only has to exist.
        assertNotEquals("", PrefsUtil.getString(app, doneKey, ""));

        // The screen stays on and the bars are hidden, again whenever focus comes back.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
        // Resetting the behaviour and then regaining focus shows that the activity applies it
        // again in onWindowFocusChanged.
        insets.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
        activity.onWindowFocusChanged(true);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());

        // The same version does not clean again.
        assertTrue(cacheDir.mkdirs());
        // The same seeding as before; this time both must survive, because the marker for this
        // version is already set.
        cocos.edit().putString(cacheKey, "1").commit();
        TestEnv.launch();
        assertTrue(cacheDir.exists());
        assertTrue(cocos.contains(cacheKey));
    }

    @Test
    public void configurationChangeKeepsTheActivityAndItsCallbacks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        initAndLogin(activity);

        // Night mode switched on: the running activity takes the change instead of being recreated.
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(night);
        assertSame(activity, controller.get());

        sdk("sdkInit", "");
        // Call 3 comes after the init and login answers; status "0" there means init success still
        // reaches Lua through the same activity.
        assertEquals("0", luaCall(3)[1]);
    }

    @Test
    public void recreatedActivityStillReportsInitAndLoginToLua() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        initAndLogin(controller.get());
        // Recreated in the same process: the new instance builds its own callbacks.
        controller.recreate();
        sdk("sdkInit", "");
        assertEquals("0", luaCall(3)[1]);
        sdk("login", "");
        // Login success is "1" while init success is "0", matching the arrays asserted in
        // InitLoginTest.
        assertEquals("1", luaCall(4)[1]);
    }
}
