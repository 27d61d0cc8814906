/*
 * Drives the game's pay and exit flows in Robolectric through the test environment's launch, login
 * and sdk calls, and checks the outcomes at the fake server, in started activities, popups and
 * dialogs. The pay test lists two channels in the server settings and picks each chooser row in
 * turn. It checks the server order for the first row and the loaded pay page URL for the second.
 * The exit test shows the exit dialog twice, cancels and then confirms, and follows the assistant
 * view's visibility and attachment. Waits poll for asynchronous results, and clicks idle the main
 * looper.
 */
package com.game.tos.view;

import static com.game.tos.view.LoginScreensTest.openLoginHome;
import static com.game.tos.view.LoginScreensTest.waitUntilStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.R;
import com.game.tos.TestEnv;
import com.game.tos.sdk.SdkApi;
import com.game.tos.sdk.SdkManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

/** The pay channel chooser and the exit dialog. */
public class PayAndExitTest extends TestEnv {
    /**
     * Channel id listed second in czmethods, so it is row 1 of the chooser and the channel value
     * the pay page URL must carry.
     */
    static final int WEB_CHANNEL = 5;

    @Test
    public void payChannelChooserPaysByThePickedChannel() {
        assertNotEquals(Integer.parseInt(CryptoUtil.decryptString("71")), WEB_CHANNEL); // not the browser channel
        server.settings.add("czmethods", JsonParser.parseString("[18, " + WEB_CHANNEL + "]"));
        server.settings.addProperty("tpOpen", 1);
        // The user id is the third string initAndLogin returns, up to its first '#'; both the
        // server order and the pay URL are matched against it.
        String userId = initAndLogin(launch())[2].split("#")[0];
        sdk("submitExtraData", "2#1#Zone#r1#Role#x#10#x#0");
        // Waits for the role to reach SdkManager, since the pay page URL must carry r1 from the
        // string above.
        waitUntil(() -> SdkManager.getInstance().getRoleInfo() != null);

        // Row 0 is channel 18: an order for the goods at the server.
        ListView rows = openChooser(null);
        // One row for each channel in czmethods.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // The order is made asynchronously; filtering by user id skips any order another user left
        // at the server.
        waitUntil(() -> server.orders().values().stream().anyMatch(o -> userId.equals(o.userId)));
        SdkServer.Order order = server.orders().values().stream().filter(o -> userId.equals(o.userId)).findFirst().get();
        assertEquals("gem_pack_60", order.goodsId);
        assertEquals("cp1", order.cpOrderId);

        // Row 1 is the web channel: PayWebActivity loads the pay page with the order's fields.
        openChooser(rows).performItemClick(null, 1, 1);
        waitUntilStarted();
        PayWebActivity web = next(PayWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.idwzthqe)).getLastLoadedUrl();
        String prefix = SdkApi.getWebUrl() + "?";
        assertTrue(url, url.startsWith(prefix));
        Map<String, String> query = new HashMap<>();
        // Splits each pair at its first '='; values are compared as they stand in the URL, without
        // decoding.
        for (String pair : url.substring(prefix.length()).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals(userId, query.get(CryptoUtil.decryptString("suredI")));
        assertEquals("s1", query.get(CryptoUtil.decryptString("esvrredI")));
        assertEquals("cp1", query.get(CryptoUtil.decryptString("agemrOedNro")));
        assertEquals("gem_pack_60", query.get(CryptoUtil.decryptString("rpdocuItd")));
        assertEquals(String.valueOf(WEB_CHANNEL), query.get(CryptoUtil.decryptString("zcemhtdo")));
        assertEquals("r1", query.get(CryptoUtil.decryptString("oreldI")));
    }

    /** The game's pay call; returns the list of the chooser's popup once it shows (a new one after previous). */
    private static ListView openChooser(ListView previous) {
        // s1, cp1 and gem_pack_60 in this string are the values later found in the server order
        // and in the pay URL.
        sdk("pay", "uid#s1#cp1#gem_pack_60#0.99#USD#ext");
        waitUntilStarted();
        next(PayChannelActivity.class);
        // With previous null this waits until a showing popup holds the list at all; with the
        // first list passed, it waits for a new popup rather than the one left from the earlier
        // pay.
        waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.idgtbqif) != previous;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.idgtbqif);
    }

    @Test
    public void exitDialogCancelResumesTheAssistantAndConfirmReleases() {
        // The assistant comes with the first login when the store is open (assativeOpen 1).
        openLoginHome().findViewById(R.id.idlufnuh).performClick();
        luaCall(2);
        Activity main = SdkManager.getInstance().activity;
        // The assistant is found by its text, searched through the main activity's whole view
        // tree.
        View assistant = find(main.getWindow().getDecorView(), main.getString(R.string.qmvtrxaw));
        assertNotNull(assistant);
        assertEquals(View.VISIBLE, assistant.getVisibility());

        List<String> events = new ArrayList<>();
        ElnoRex.IExitListener listener = new ElnoRex.IExitListener() {
            @Override
            public void exitSuccess(String msg) {
                // Records whether the assistant is still attached when exitSuccess runs, which
                // shows the callback comes before the release.
                events.add("success, assistant attached: " + (assistant.getParent() != null));
            }

            @Override
            public void exitCancel() {
                events.add("cancel");
            }
        };
        // Showing the exit dialog hides the assistant until the user answers.
        ElnoRex.getInstance().exit(main, listener);
        assertEquals(View.GONE, assistant.getVisibility());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("cancel"), events);
        assertEquals(View.VISIBLE, assistant.getVisibility());

        ElnoRex.getInstance().exit(main, listener);
        click(DialogInterface.BUTTON_POSITIVE);
        // exitSuccess came first, then the release took the assistant away.
        assertEquals(List.of("cancel", "success, assistant attached: true"), events);
        assertNull(assistant.getParent());
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's click handler runs on the looper
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView, in child order, whose text matches;
        // contentEquals also compares styled CharSequence text. Gives null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
