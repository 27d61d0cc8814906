/*
 * Tests changing a logged-in guest's password through ForgotPasswordActivity and binding an e-mail
 * through AccountLogin, each after the usual sdkInit and login. Local input checks answer at once
 * with a toast. Server calls are awaited by polling the server's user records or the latest toast
 * text.
 */
package com.game.tos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.elnorex.android.gp.MainActivity;
import com.game.tos.R;
import com.game.tos.TestEnv;
import com.game.tos.view.ForgotPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** Change password and bind for the logged-in guest. */
public class AccountChangeTest extends TestEnv {

    /** Logs in a new guest and returns its user id. */
    private static String guest(MainActivity activity) {
        // The login call's third field is its message, whose first #-field is the user id.
        return initAndLogin(activity)[2].split("#")[0];
    }

    /**
     * Each call overwrites all three fields (old, new, confirm) and then clicks submit.
     */
    private static void submit(ForgotPasswordActivity screen, String old, String pw, String confirm) {
        ((TextView) screen.findViewById(R.id.idyhhxzl)).setText(old);
        ((TextView) screen.findViewById(R.id.idmhahko)).setText(pw);
        ((TextView) screen.findViewById(R.id.idwqbgkt)).setText(confirm);
        screen.findViewById(R.id.iddkwqhk).performClick();
    }

    @Test
    public void changePasswordChecksInOrderThenChangesItOnTheServer() {
        String id = guest(launch());
        String oldPassword = server.user(id).password;
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        // The local checks run in order, and the first one that fails shows its own toast. The
        // order is: empty old password, empty new password, a five-character password (shorter
        // than six), then a confirm that differs.
        submit(screen, "", "", "");
        assertEquals(screen.getString(R.string.iugfqhfz), ShadowToast.getTextOfLatestToast());
        submit(screen, oldPassword, "", "");
        assertEquals(screen.getString(R.string.ldfmtqjq), ShadowToast.getTextOfLatestToast());
        submit(screen, oldPassword, "abc12", "abc12");
        assertEquals(screen.getString(R.string.fqrmohys), ShadowToast.getTextOfLatestToast());
        submit(screen, oldPassword, "abc123", "abc124");
        assertEquals(screen.getString(R.string.ngtitgdb), ShadowToast.getTextOfLatestToast());

        // A well-formed request with the wrong old password reaches the server, which rejects it.
        // Its message is shown as the toast and the stored password is unchanged.
        submit(screen, "wrong1", "abc123", "abc123");
        waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(oldPassword, server.user(id).password);

        // On success the server stores the new password and the screen then finishes.
        submit(screen, oldPassword, "abc123", "abc123");
        waitUntil(() -> "abc123".equals(server.user(id).password));
        waitUntil(screen::isFinishing);
    }

    @Test
    public void bindGivesTheGuestAnEmailUnlessAnotherUserHasIt() {
        MainActivity activity = launch();
        SdkServer.User first = server.user(guest(activity));
        // A second guest becomes the current user (reported to Lua as a switch).
        LoginManager.getInstance().autoRegisterAndLogin(activity, false);
        assertEquals("2", luaCall(3)[1]);
        String second = UserSessionStore.getInstance().getCurrentUserId();

        // No listener: a logged-in user's bind reports only through the server and a toast.
        new AccountLogin(activity, null).login(first.loginName, "secret12");
        waitUntil(() -> "This e-mail is already in use".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.user(second).email);

        // A fresh address binds: the session's shown name becomes it, and the server records the
        // e-mail with status 2.
        new AccountLogin(activity, null).login("player@example.com", "secret12");
        waitUntil(() -> "player@example.com".equals(UserSessionStore.getInstance().getCurrentUser().getShowName()));
        assertEquals("player@example.com", server.user(second).email);
        assertEquals(2, server.user(second).status);
    }
}
