/*
 * Walks through each login screen as a new player. The store setting is turned on, then sdkInit
 * and login open LoginHomeActivity, and the test clicks through to guest login, account login,
 * registration, password reset or account switching. Each path ends by checking the Lua call the
 * SDK makes against the user the server now holds: its function name, its type, and a message
 * starting with user id and token. The static helpers fill and read text fields, make unique
 * e-mails and register accounts directly through SdkApi.
 */
package com.game.tos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.TestEnv;
import com.game.tos.sdk.SdkApi;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.SdkServer;

/** The login screens, each run as a new player with the store open. */
public class LoginScreensTest extends TestEnv {
    /**
     * The Lua function name expected for a plain login, kept as the decryption of this string.
     */
    static final String LOGIN = CryptoUtil.decryptString("dsBkcaLkgoni");
    /**
     * The account-login, register and quick-guest buttons that the agreement checkbox enables and
     * disables.
     */
    static final int[] HOME_BUTTONS = {R.id.idtfiwxo, R.id.idvytxtz, R.id.idlufnuh};

    @Test
    public void agreementGatesTheButtonsAndQuickLoginMakesAGuest() {
        LoginHomeActivity home = openLoginHome();
        home.findViewById(R.id.idhtoviv).performClick(); // unchecks the agreement
        // Unchecking shows a toast and disables all three buttons; checking again enables them.
        assertEquals(home.getString(R.string.ltvgycbj), ShadowToast.getTextOfLatestToast());
        for (int id : HOME_BUTTONS) assertFalse(home.findViewById(id).isEnabled());
        home.findViewById(R.id.idhtoviv).performClick();
        for (int id : HOME_BUTTONS) assertTrue(home.findViewById(id).isEnabled());

        home.findViewById(R.id.idlufnuh).performClick();
        // Lua call 1 was the sdkInit result, so the login is call 2.
        String[] login = luaCall(2);
        AccountCreatedActivity created = next(AccountCreatedActivity.class);
        // The created-account screen shows the new login name and password. The name finds the
        // user on the server.
        SdkServer.User guest = userByEmail(text(created, R.id.idgpbyhl));
        assertLogin(LOGIN, "1", guest, login);
        assertEquals(guest.password, text(created, R.id.idlrvetf));
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountLoginShowsTheServerErrorThenLogsIn() {
        // The account exists at the server before the screens open, as if it had been made
        // elsewhere.
        String email = registerAtServer("right1");
        openLoginHome().findViewById(R.id.idtfiwxo).performClick();
        AccountLoginActivity screen = next(AccountLoginActivity.class);
        type(screen, R.id.idqrjdex, email);
        type(screen, R.id.idcnukbe, "wrong1");
        screen.findViewById(R.id.idurgzxd).performClick();
        // The server's error message is shown as a toast, and the screen stays open for another
        // try.
        waitUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // The failure reaches Lua as a failed login (type 0), never as a login.
        assertEquals("0", luaCall(2)[1]);
        assertFalse(screen.isFinishing());

        type(screen, R.id.idcnukbe, "right1");
        screen.findViewById(R.id.idurgzxd).performClick();
        // After the failed login, the successful one is Lua call 3.
        assertLogin(LOGIN, "1", userByEmail(email), luaCall(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerMakesTheUserAtTheServerAndLogsIn() {
        openLoginHome().findViewById(R.id.idvytxtz).performClick();
        RegisterActivity screen = next(RegisterActivity.class);
        String email = newEmail();
        type(screen, R.id.idpyvcco, email);
        type(screen, R.id.idvlwzbh, "secret12");
        type(screen, R.id.iduzxwox, "secret12");
        screen.findViewById(R.id.idflngfr).performClick();
        String[] login = luaCall(2);
        SdkServer.User user = userByEmail(email);
        assertEquals("secret12", user.password);
        assertLogin(LOGIN, "1", user, login);
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndLogsIn() {
        String email = registerAtServer("oldpw1");
        openLoginHome().findViewById(R.id.idtfiwxo).performClick();
        // The forgotten-password link on the account login screen opens VerifyCodeActivity.
        next(AccountLoginActivity.class).findViewById(R.id.idvbynvo).performClick();
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        type(verify, R.id.idshdrhf, email);
        verify.findViewById(R.id.idvblors).performClick();
        // The code is read back from the server once it has issued one for this e-mail, then typed
        // in.
        waitUntil(() -> server.codeFor(email) != null);
        type(verify, R.id.iduogyws, server.codeFor(email));
        verify.findViewById(R.id.idxlzsvq).performClick();
        // Verifying starts ResetPasswordActivity asynchronously, so the test waits for the start.
        waitUntilStarted();

        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.idwixmtu, "newpw7");
        type(reset, R.id.idkzcund, "newpw7");
        // With the network down the change fails, and the game hears of it as a failed login.
        offline(() -> {
            reset.findViewById(R.id.idmalajo).performClick();
            assertEquals("0", luaCall(2)[1]);
        });
        // Back online, the same click changes the password and logs in as Lua call 3.
        reset.findViewById(R.id.idmalajo).performClick();
        assertLogin(LOGIN, "1", userByEmail(email), luaCall(3));
        assertEquals("newpw7", userByEmail(email).password);
    }

    @Test
    public void switchAccountLogsInAnotherGuestAsASwitch() {
        openLoginHome().findViewById(R.id.idlufnuh).performClick();
        String firstId = luaCall(2)[2].split("#")[0];
        next(AccountCreatedActivity.class);

        // switchAccount opens ServiceCenterActivity showing the current login name. Its button
        // leads back to LoginHomeActivity.
        sdk("switchAccount", "");
        waitUntilStarted();
        ServiceCenterActivity center = next(ServiceCenterActivity.class);
        assertEquals(server.user(firstId).loginName, text(center, R.id.idfiwpei));
        center.findViewById(R.id.idohwutr).performClick();
        next(LoginHomeActivity.class).findViewById(R.id.idlufnuh).performClick();

        // Logging in another guest from there reaches Lua with the switch function name and type
        // 2. Exactly three Lua calls have been made in total.
        String[] switched = luaCall(3);
        SdkServer.User second = server.user(switched[2].split("#")[0]);
        assertNotEquals(firstId, second.userId);
        assertLogin(CryptoUtil.decryptString("dsBkcaSkiwctAhccuotn"), "2", second, switched);
        assertEquals(3, ShadowGameHelper.calls().size());
    }

    /** Store open, then sdkInit and login as the game calls them: the SDK opens LoginHomeActivity. */
    static LoginHomeActivity openLoginHome() {
        // storeStatus 1 makes login open LoginHomeActivity. resetSettings clears it again before
        // the next test.
        server.settings.addProperty("storeStatus", 1);
        launch();
        sdk("sdkInit", "");
        assertEquals("0", luaCall(1)[1]);
        sdk("login", "");
        waitUntilStarted();
        return next(LoginHomeActivity.class);
    }

    static void waitUntilStarted() {
        // Peeks rather than takes, so next can still consume the intent.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** An account made before (say on another device): posted straight to the server's register call. */
    static String registerAtServer(String password) {
        String email = newEmail();
        HashMap<String, String> params = new HashMap<>();
        params.put(CryptoUtil.decryptString("meial"), email);
        params.put(CryptoUtil.decryptString("apssowdr"), password);
        params.put(CryptoUtil.decryptString("paipd"), CryptoUtil.decryptString("051"));
        // There is no callback, so completion is detected by polling the server for the new login
        // name.
        SdkApi.postRegister(params, null);
        waitUntil(() -> server.users().values().stream().anyMatch(u -> email.equals(u.loginName)));
        return email;
    }

    static String newEmail() {
        // nanoTime keeps e-mails distinct across the tests sharing one server in a run.
        return "p" + System.nanoTime() + "@example.com";
    }

    static SdkServer.User userByEmail(String email) {
        // Throws if no user has that login name.
        return server.users().values().stream().filter(u -> email.equals(u.loginName)).findFirst().orElseThrow();
    }

    /** A Lua call {function, type, message} for this user: message is id#token#expiry#... */
    static void assertLogin(String function, String type, SdkServer.User user, String[] call) {
        assertEquals(function, call[0]);
        assertEquals(type, call[1]);
        // The message must start with the user's id and token, each followed by #.
        assertTrue(call[2], call[2].startsWith(user.userId + "#" + user.token + "#"));
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
