package com.game.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnorex.android.gp.MainActivity;
import com.game.core.GameHelper;
import com.game.tos.sdk.DeviceInfo;
import com.game.tos.sdk.GooglePayManager;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.UserSessionStore;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Base of the SDK tests: one stand-in SDK server per run, SDK singletons dropped after each test
 * (the application of the next test sets them up again), and the engine's part (GameHelper calls)
 * as the game's Lua code makes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestEnv {
    public static SdkServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            System.setProperty("sdk.base.url", server.baseUrl());
        }
        server.resetSettings();
        ShadowGameHelper.clear();
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{SdkManager.class, LoginManager.class, UserSessionStore.class, GooglePayManager.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(MainActivity.class, "firstSdkInit", true);
        setStatic(MainActivity.class, "initTimes", 0);
        setStatic(DeviceInfo.class, "deviceId", null);
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the action with the SDK pointed at a port where nothing listens, as when the network is down. */
    public static void offline(Runnable action) {
        System.setProperty("sdk.base.url", "http://127.0.0.1:1");
        try {
            action.run();
        } finally {
            System.setProperty("sdk.base.url", server.baseUrl());
        }
    }

    public static void sdk(String method, String data) {
        GameHelper.sdkCallFunc(method, data, 0, 0f, "");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the n-th call that reaches Lua and returns it: function, type, message. */
    public static String[] luaCall(int n) {
        waitUntil(() -> ShadowGameHelper.calls().size() >= n);
        List<String[]> calls = ShadowGameHelper.calls();
        return calls.get(n - 1);
    }

    /** The game's start: sdkInit, then login, as the Lua code calls them; returns the login call. */
    public static String[] initAndLogin(MainActivity activity) {
        sdk("sdkInit", "");
        assertEquals("0", luaCall(1)[1]);
        sdk("login", "");
        return luaCall(2);
    }

    /** Takes the next activity the code started, checks its class and creates it. */
    public static <T extends Activity> T next(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
