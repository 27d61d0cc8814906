/*
 * Tests the pay call after a login and a role report, with the server's czmethods list choosing
 * the channel. The Google method creates a server order and launches the billing flow. The browser
 * method opens the web pay URL through an ACTION_VIEW intent, another method starts
 * PayWebActivity, and an empty list shows a toast. BillingClient.flowAnswer sets the store's
 * reply, and the After method resets it to UNPAID so that a paid answer never carries into the
 * next test.
 */
package com.elnorex.android.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.TestEnv;
import com.game.tos.sdk.SdkApi;
import com.game.tos.view.PayWebActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.SdkServer;

/** Pay as the game calls it, after a login and a role report. */
public class PayTest extends TestEnv {
    /**
     * The pay argument is a set of '#'-joined fields; the tests read back the product gem_pack_60,
     * the price 0.99 and the cp1 field.
     */
    private static final String PAY = "uid#s1#cp1#gem_pack_60#0.99#USD#ext";
    private static final String GOOGLE = CryptoUtil.decryptString("81");
    private static final String BROWSER = CryptoUtil.decryptString("71");

    @After
    public void storeAnswersUnpaidAgain() {
        BillingClient.flowAnswer = BillingClient.UNPAID;
    }

    private MainActivity loggedInWithRole(String czmethods) {
        // czmethods is a JSON array text such as "[18]" or "[]", added to the server settings
        // before launch so that init picks it up.
        server.settings.add("czmethods", JsonParser.parseString(czmethods).getAsJsonArray());
        MainActivity activity = launch();
        assertEquals("1", initAndLogin(activity)[1]);
        int roles = server.roles().size();
        // Waiting for the server's role count to grow makes sure the role is stored before any pay
        // call is made.
        sdk("submitExtraData", "2#1#Zone#r1#Role#x#10#x#0");
        waitUntil(() -> server.roles().size() > roles);
        return activity;
    }

    private SdkServer.Order payAndWaitForOrder() {
        java.util.Set<String> before = server.orders().keySet();
        sdk("pay", PAY);
        waitUntil(() -> server.orders().size() > before.size());
        return server.orders().values().stream().filter(o -> !before.contains(o.orderId)).findFirst().get();
    }

    @Test
    public void googleOrderIsCreatedAndTheUnpaidStoreAnswerClosesThePayment() {
        loggedInWithRole("[18]");
        String canceled = CryptoUtil.decryptString("upr_se_") + BillingClient.BillingResponseCode.USER_CANCELED + " ";
        // Cancel events are counted before paying, so a later rise shows that this payment
        // produced one.
        long cancels = AppsFlyerLib.loggedEvents().stream().filter(e -> e.startsWith(canceled)).count();
        SdkServer.Order order = payAndWaitForOrder();
        assertEquals("gem_pack_60", order.goodsId);
        assertEquals(0.99f, order.price, 0.0001f);
        assertEquals(GOOGLE, order.czmethod);
        // The store's answer (USER_CANCELED) reaches the purchase listener, which tracks it.
        waitUntil(() -> AppsFlyerLib.loggedEvents().stream().filter(e -> e.startsWith(canceled)).count() > cancels);
        // A cancelled flow leaves the order in the "created" state on the server.
        assertEquals("created", server.order(order.orderId).status);
    }

    @Test
    public void paidPurchaseIsVerifiedAtTheServerAndConsumed() {
        // Test-only store answer: the user pays for the product the flow was launched with.
        BillingClient.flowAnswer = (params, listener) -> {
            try {
                String sku = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
                // The purchase token is "token-" plus the profile id, and the test later waits for
                // "token-" plus the order id, so the flow must be launched with the order id as
                // its profile id.
                String json = "{\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\"token-" + params.getObfuscatedProfileId()
                        + "\",\"purchaseState\":0,\"obfuscatedAccountId\":\"" + params.getObfuscatedAccountId()
                        + "\",\"obfuscatedProfileId\":\"" + params.getObfuscatedProfileId() + "\"}";
                BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
                listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, "signature")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        loggedInWithRole("[18]");
        SdkServer.Order order = payAndWaitForOrder();
        // Waits until the purchase token has been consumed, then checks that the server marked the
        // order as paid.
        waitUntil(() -> BillingClient.consumedTokens().contains("token-" + order.orderId));
        SdkServer.Order paid = server.order(order.orderId);
        assertEquals("paid", paid.status);
        // The verified product id is the application's package name followed by ".60".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".60", paid.productId);
    }

    @Test
    public void browserMethodOpensThePayPageInTheBrowser() {
        loggedInWithRole("[" + BROWSER + "]");
        sdk("pay", PAY);
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getData().toString();
        // The message argument prints the URL if this check fails.
        assertTrue(url, url.startsWith(SdkApi.getWebUrl() + "?"));
        assertTrue(url, url.contains("gem_pack_60"));
    }

    @Test
    public void otherMethodOpensPayWebActivityWithTheOrder() {
        loggedInWithRole("[5]");
        sdk("pay", PAY);
        Intent web = nextIntent();
        assertEquals(PayWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(CryptoUtil.decryptString("adat")).contains("cp1"));
    }

    @Test
    public void noChannelShowsAToast() {
        loggedInWithRole("[]");
        sdk("pay", PAY);
        // Idling lets the posted toast appear before the latest toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ipkifuql), ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the main looper, then takes the next activity intent that the application recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
