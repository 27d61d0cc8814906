/*
 * Tests the init and login paths that the game drives through sdk(...). Each answer is read as the
 * string array that Lua receives: a method name, a status and a payload. The server settings
 * choose the branch: a wrong app key makes init fail, an open store sends a new user to the login
 * screen, and otherwise a new user is registered as a guest.
 */
package com.elnorex.android.gp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.tos.CryptoUtil;
import com.game.tos.TestEnv;
import com.game.tos.sdk.TokenLoginTask;
import com.game.tos.view.LoginHomeActivity;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Test;

import standin.SdkServer;

/** sdkInit and login as the game calls them, answers as Lua gets them. */
public class InitLoginTest extends TestEnv {
    private static final String INIT = CryptoUtil.decryptString("dsBkcaIkint");
    private static final String LOGIN = CryptoUtil.decryptString("dsBkcaLkgoni");

    @Test
    public void initReportsSuccessToLua() {
        launch();
        sdk("sdkInit", "");
        assertArrayEquals(new String[]{INIT, "0", "1"}, luaCall(1));
    }

    @Test
    public void initFailingThreeTimesReportsTheErrorOnceAndLoginThenFails() throws Exception {
        // With this app key the server answers every init attempt with an error, which reaches Lua
        // as "unknown app".
        server.settings.addProperty("appKey", "not-this-app");
        launch();
        sdk("sdkInit", "");
        // Two failures retry; the third reaches Lua with the server's message.
        assertArrayEquals(new String[]{INIT, "1", "unknown app"}, luaCall(1));
        // initTimes is a private static counter in MainActivity, read here by reflection; a value
        // of 3 means two retries after the first failure.
        java.lang.reflect.Field times = MainActivity.class.getDeclaredField("initTimes");
        times.setAccessible(true);
        assertEquals(3, times.getInt(null));
        // Exactly one call reached Lua, so the two earlier failures were retried silently and not
        // reported.
        assertEquals(1, ShadowGameHelper.calls().size());
        sdk("login", "");
        assertArrayEquals(new String[]{LOGIN, "0", CryptoUtil.decryptString("oLig nafli")}, luaCall(2));
    }

    @Test
    public void newUserWithStoreClosedIsRegisteredAsGuestThenLogsInByTokenNextTime() throws Exception {
        String[] login = initAndLogin(launch());
        assertEquals(LOGIN, login[0]);
        assertEquals("1", login[1]);
        // The login payload is a set of fields joined by '#', and the first field is the user id
        // that the server looks up.
        String[] parts = login[2].split("#");
        SdkServer.User user = server.user(parts[0]);
        assertTrue(user.loginName.matches("[a-z][0-9]{9}@" + CryptoUtil.decryptString("051") + "\\.com"));
        assertArrayEquals(new String[]{user.userId, user.token, user.tokenExpire, CryptoUtil.decryptString("305"),
                CryptoUtil.decryptString("051"), CryptoUtil.decryptString("nardiod")}, parts);

        // Next start of the app: the saved user logs in with its token, no new account is made.
        int accounts = server.users().size();
        // Clearing the singletons and the recorded Lua calls imitates a fresh app start while the
        // same server keeps running, so the second login must reuse the user made the first time.
        dropSingletons();
        ShadowGameHelper.clear();
        String[] again = initAndLogin(launch());
        assertEquals("1", again[1]);
        assertEquals(user.userId, again[2].split("#")[0]);
        assertEquals(accounts, server.users().size());
    }

    @Test
    public void newUserWithStoreOpenGetsTheLoginScreen() {
        server.settings.addProperty("storeStatus", 1);
        launch();
        sdk("sdkInit", "");
        luaCall(1);
        sdk("login", "");
        next(LoginHomeActivity.class);
        // Only the init answer reached Lua; login stops at the login screen and sends nothing yet.
        assertEquals(1, ShadowGameHelper.calls().size());
    }

    @Test
    public void guestRegistrationThatFailsReportsAFailedLogin() {
        launch();
        sdk("sdkInit", "");
        luaCall(1);
        offline(() -> {
            sdk("login", "");
            assertArrayEquals(new String[]{LOGIN, "0", CryptoUtil.decryptString("oLig nafli")}, luaCall(2));
        });
    }

    @Test
    public void tokenLoginForAnIdWithNoStoredUserFails() {
        MainActivity activity = launch();
        sdk("sdkInit", "");
        luaCall(1);
        // Calls the token login directly, with an id under which no user was ever saved.
        new TokenLoginTask(activity, activity.loginCallBack).login("no-such-user");
        assertArrayEquals(new String[]{LOGIN, "0", CryptoUtil.decryptString("oLig nafli")}, luaCall(2));
    }
}
