package com.elnorex.android.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.core.GameHelper;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * The README's start: the stand-in SDK server on 127.0.0.1, MyApplication and MainActivity from the
 * manifest, then the engine's part as the game's Lua code plays it (sdkInit, then login). Each call
 * that reaches Lua is printed by the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        System.setProperty("sdk.base.url", server.baseUrl());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            GameHelper.sdkCallFunc("sdkInit", "", 0, 0f, "");
            waitForLuaCalls(1);
            GameHelper.sdkCallFunc("login", "", 0, 0f, "");
            waitForLuaCalls(2);
        } finally {
            server.stop();
        }
    }

    private static void waitForLuaCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowGameHelper.calls().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (ShadowGameHelper.calls().size() < count) {
            throw new AssertionError("no answer from the SDK reached Lua");
        }
    }
}
