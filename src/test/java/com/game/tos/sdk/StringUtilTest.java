/*
 * Checks StringUtil's account rule (an e-mail address) and password rule (six to twenty ASCII
 * letters or digits). It then checks that the guest account made at login passes both rules, as do
 * 500 random names and passwords built from the same parts.
 */
package com.game.tos.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.tos.CryptoUtil;
import com.game.tos.TestEnv;

import org.junit.Test;

import java.util.regex.Pattern;

import standin.SdkServer;

/** Account and password rules, and the guest account LoginManager makes. */
public class StringUtilTest extends TestEnv {

    @Test
    public void accountIsAnEmail() {
        assertTrue(StringUtil.isValidAccount("player.one@example.com"));
        // Null and empty input fail, as do names missing either side of the @ and names containing
        // a space.
        for (String bad : new String[]{null, "", "player", "player@", "@example.com", "pl ayer@example.com"}) {
            assertFalse(bad, StringUtil.isValidAccount(bad));
        }
    }

    @Test
    public void passwordIsSixToTwentyLettersOrDigits() {
        assertTrue(StringUtil.isValidPassword("abc123"));
        assertTrue(StringUtil.isValidPassword("ABCdef0123456789wxyz"));
        // "abc12" is one character too short and the 21-character string one too long. Spaces,
        // underscores and non-ASCII letters also fail.
        for (String bad : new String[]{null, "", "abc12", "ABCdef0123456789wxyz1", "abc 123", "abc_123", "pässwort"}) {
            assertFalse(bad, StringUtil.isValidPassword(bad));
        }
    }

    @Test
    public void theGuestAccountPassesBothRules() {
        String id = initAndLogin(launch())[2].split("#")[0];
        SdkServer.User guest = server.user(id);
        // A letter, nine digits, "@", the app id and the mail domain ending.
        String suffix = CryptoUtil.decryptString("@") + CryptoUtil.decryptString("051") + CryptoUtil.decryptString("c.mo");
        assertTrue(guest.loginName, Pattern.matches("[a-z][0-9]{9}" + Pattern.quote(suffix), guest.loginName));
        assertTrue(guest.loginName, StringUtil.isValidAccount(guest.loginName));
        assertTrue(guest.password, StringUtil.isValidPassword(guest.password));
        // The random parts, many times over.
        for (int i = 0; i < 500; i++) {
            // Builds names the same way as the guest: one random letter, nine random digits, then
            // the suffix. Passwords are six random characters.
            String name = StringUtil.randomString(1, false) + StringUtil.randomCode(9, false) + suffix;
            assertTrue(name, StringUtil.isValidAccount(name));
            String password = StringUtil.randomCode(6, true);
            assertTrue(password, StringUtil.isValidPassword(password));
        }
    }
}
