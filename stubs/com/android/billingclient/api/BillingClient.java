// Stand-in for the Play Billing client. There is no store here: connecting always works, every
// product asked about exists, nothing is owned, consuming always works (tokens are recorded for
// tests), and every billing flow is answered unpaid (USER_CANCELED) unless a test replaces
// flowAnswer. All listener answers are posted to the main looper, never given synchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** How the store answers a billing flow; called on the main looper. */
    public interface FlowAnswer {
        void answer(BillingFlowParams params, PurchasesUpdatedListener listener);
    }

    /** The store's own answer: the user leaves without paying. */
    public static final FlowAnswer UNPAID = (params, listener) ->
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);

    /** Only tests replace this (and put UNPAID back afterwards). */
    public static volatile FlowAnswer flowAnswer = UNPAID;

    private static final List<String> CONSUMED = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        post(() -> {
            if (connectionState == ConnectionState.CLOSED) {
                return;
            }
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        FlowAnswer answer = flowAnswer;
        post(() -> answer.answer(params, purchasesListener));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        synchronized (CONSUMED) {
            CONSUMED.add(token);
        }
        post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), token));
    }

    /** For tests: a copy of the purchase tokens consumed so far. */
    public static List<String> consumedTokens() {
        synchronized (CONSUMED) {
            return new ArrayList<>(CONSUMED);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
