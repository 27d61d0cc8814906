/*
 * Sends a completed Google Play Billing purchase to the server for checking and consumes it once
 * confirmed. The request carries user, app, profile id, first product id, signature, original
 * purchase JSON and session token. Error code 0 consumes the purchase and then reports paySuccess;
 * a nonzero code toasts and reports payFail; network or parse failures report payError with an
 * empty message. The purchase is consumed only after the server accepts it, so on every failure
 * path it is left as is.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.ServerOrder;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class PurchaseVerifier {

    final Activity activity;
    final ElnoRex.IPayListener payListener;
    Purchase purchase;

    public PurchaseVerifier(Context context, Purchase purchase, ElnoRex.IPayListener payListener) {
        activity = (Activity) context;
        this.purchase = purchase;
        this.payListener = payListener;
    }

    /**
     * params is not read; the Purchase given at construction is the whole input.
     */
    public void verify(String... params) {
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("suredI"), UserSessionStore.getInstance().getCurrentUserId());
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        if (purchase.getAccountIdentifiers() != null) {
            // When account identifiers are null the profile key is left out of the request rather
            // than sent empty.
            data.put(CryptoUtil.decryptString("roedIrd"), purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        data.put(CryptoUtil.decryptString("apSyatuts"), CryptoUtil.decryptString(CryptoUtil.decryptString(CryptoUtil.decryptString("0"))));
        // Only the first product id is sent, so a purchase listing several products is verified by
        // its first one.
        data.put(CryptoUtil.decryptString("ogdoIsd"), purchase.getProducts().get(0));
        data.put(CryptoUtil.decryptString("rtnaastcoiNnmuebr"), purchase.getSignature());
        data.put(CryptoUtil.decryptString("upcrahesaDat"), purchase.getOriginalJson());
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(activity));
        data.put(CryptoUtil.decryptString("caecsst_kone"), UserSessionStore.getInstance().getCurrentUser().getToken());
        SdkApi.postVerifyPurchase(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                if (payListener != null) {
                    payListener.payError("");
                }
            }

            @Override
            public void requestSuccess(String body) {
                ServerOrder serverOrder = JsonUtil.fromJson(body, ServerOrder.class);
                if (serverOrder == null) {
                    if (payListener != null) {
                        payListener.payError("");
                    }
                    return;
                }
                if (serverOrder.getErrorCode() == 0) {
                    // Consumption happens before the listener is told, so paySuccess follows the
                    // consume request.
                    GooglePayManager.getInstance().consumePurchase(purchase);

                    if (payListener != null) {
                        payListener.paySuccess("");
                    }
                } else {
                    if (payListener != null) {
                        // The toast is shown only when a listener exists, unlike OrderPayment,
                        // which toasts regardless.
                        Toaster.show(serverOrder.getErrorMessage());
                        payListener.payFail(serverOrder.getErrorMessage());
                    }
                }
            }
        });
    }
}
