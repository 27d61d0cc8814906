/*
 * Checks the floating assistant Button added over MainActivity's content when the server settings
 * open both the store and the assistant. Also checks that it follows the activity's pause, resume
 * and destroy. Login goes through LoginHomeActivity's quick guest login, because with the store
 * open the login call opens that screen instead of logging in directly.
 */
package com.game.tos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elnorex.android.gp.MainActivity;
import com.game.tos.R;
import com.game.tos.TestEnv;
import com.game.tos.view.AccountCreatedActivity;
import com.game.tos.view.LoginHomeActivity;
import com.game.tos.view.ServiceCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The floating assistant over the game and its lifecycle. */
public class FloatAssistantTest extends TestEnv {

    /** The Button FloatAssistant adds to the activity's content, or null. */
    private static Button assistant(Activity activity) {
        // Looks only at direct children of the content frame and returns the first Button found.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                return (Button) content.getChildAt(i);
            }
        }
        return null;
    }

    /** With the store open, logs in through the login screens' quick guest login. */
    private static void guestLoginThroughLoginHome() {
        sdk("sdkInit", "");
        assertEquals("0", luaCall(1)[1]);
        sdk("login", "");
        shadowOf(Looper.getMainLooper()).idle();
        LoginHomeActivity home = next(LoginHomeActivity.class);
        home.findViewById(R.id.idlufnuh).performClick();
        // The quick login reaches Lua as the second call with type 1. The home screen finishes and
        // AccountCreatedActivity is started.
        assertEquals("1", luaCall(2)[1]);
        assertTrue(home.isFinishing());
        next(AccountCreatedActivity.class);
    }

    @Test
    public void openStoreShowsTheAssistantAfterLoginAndFollowsTheLifecycle() {
        // Both settings are needed for the assistant, and resetSettings clears them before the
        // next test.
        server.settings.addProperty("storeStatus", 1);
        server.settings.addProperty("assativeOpen", 1);
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        guestLoginThroughLoginHome();

        Button button = assistant(game.get());
        assertEquals(game.get().getString(R.string.qmvtrxaw), button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // Pausing hides the button and resuming shows it again.
        game.pause();
        assertEquals(View.GONE, button.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        next(ServiceCenterActivity.class);

        // Destroying the game detaches the button from the content view.
        game.pause().stop().destroy();
        assertNull(button.getParent());
    }

    @Test
    public void closedStoreHasNoAssistant() {
        // Without the store settings, login is direct (type 1) and no button is added.
        MainActivity activity = launch();
        assertEquals("1", initAndLogin(activity)[1]);
        assertNull(assistant(activity));
    }
}
