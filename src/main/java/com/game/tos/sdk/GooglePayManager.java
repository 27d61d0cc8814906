/*
 * Runs in-app payments for an order. startPay picks a payment channel from the app's configured
 * list: it opens a chooser screen, hands the order to OrderPayment, or hands it to PayLauncher
 * with the channel code. pay() first makes sure the Play product details for the order's goods id
 * are cached, querying them when missing, then launches the Play billing flow. Purchases reported
 * through purchaseListener or queryOwnedPurchases go to PurchaseVerifier once they are PURCHASED.
 * Every billing call passes through runWhenConnected, and init must run first, because without a
 * billingClient those calls silently do nothing.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.ElnoRex;
import com.game.tos.model.AppInfo;
import com.game.tos.model.OrderInfo;
import com.game.tos.view.PayChannelActivity;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayManager {
    /**
     * Built in init. It is null before init and after a successful dispose, and while null
     * runWhenConnected and connectBilling return without doing anything.
     */
    private BillingClient billingClient;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile GooglePayManager instance = null;
    /**
     * Replaced on each init or startPay call by casting the given Context, so callers must pass an
     * Activity. It is used to launch the billing flow, start screens and tag tracked events.
     */
    private Activity activity;
    /**
     * A single slot: a later request overwrites an earlier one still waiting for a connection, so
     * only the last action queued while CONNECTING runs.
     */
    private Runnable pendingAction;
    /**
     * Set by startPay and pay. startOrderPay and submitPayCode read it, so payByChannel depends on
     * an earlier startPay.
     */
    private OrderInfo pendingOrder;
    /**
     * Set only by startPay. notifyPayResult ignores results while it is null.
     */
    private ElnoRex.IPayListener payListener;
    /**
     * Keyed by Play product id. Entries are never removed here, so a product queried once is
     * reused by later pay() calls without a new query.
     */
    private final Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * Receives results of flows started by launchBillingFlow. OK hands each purchase to
     * handlePurchase, and a cancel reports payClose. ITEM_ALREADY_OWNED re-queries owned purchases
     * so an earlier unconsumed purchase gets verified. Any other code is only logged.
     */
    private final PurchasesUpdatedListener purchaseListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    int responseCode = billingResult.getResponseCode();
                    Logger.logDebug(CryptoUtil.decryptString("nouPcrahesUsdptadeg teeRpsnoesoCed= ")+ responseCode);
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // OK can still arrive with a null or empty list. In that case nothing is
                        // verified.
                        if(purchases != null && purchases.size() > 0){
                            for(final Purchase purchase : purchases){
                                handlePurchase(purchase);
                            }
                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        notifyPayResult(-1, CryptoUtil.decryptString("surec naeclldet ehp ruhcsa elfwo"));
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Logger.logDebug(CryptoUtil.decryptString("aFliru eotp ruhcsa eiscn etimei  slaerda ywoen.d"));
                        queryOwnedPurchases();
                    } else {
                        Logger.logError(CryptoUtil.decryptString("nouPcrahesUsdptadeg tou knonnwr seluCtdo:e ")
                                + billingResult.getResponseCode());
                    }
                    // Tracked for every branch, with the response code appended to the event name.
                    ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("upr_se_")+ responseCode);
                }
            };

    /**
     * Maps the code to a callback: -1 goes to payClose, 0 to payFail and 1 to paySuccess. Other
     * codes, and any code while payListener is null, are dropped.
     */
    private void notifyPayResult(final int cb, String msg) {
        if (payListener != null) {
            if (cb == -1) {
                payListener.payClose(msg);
            } else if (cb == 0) {
                payListener.payFail(msg);
            } else if (cb == 1) {
                payListener.paySuccess(msg);
            }
        }
    }

    /**
     * Pending purchases are skipped. They are handled only if a later update or owned-purchases
     * query reports them as PURCHASED.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A new verifier per purchase, given the current listener, which may be null.
            PurchaseVerifier verifier = new PurchaseVerifier(activity, purchase, getPayListener());
            verifier.verify();
        }
    }

    /**
     * Dispatches on connection state. It runs the action now, reconnects and runs it after setup,
     * or parks it for the connection already in progress.
     */
    private void runWhenConnected(Runnable action) {
        if (billingClient == null) {
            return;
        }

        switch (billingClient.getConnectionState()) {
            case BillingClient.ConnectionState.CONNECTED:
                action.run();
                break;
            case BillingClient.ConnectionState.DISCONNECTED:
            case BillingClient.ConnectionState.CLOSED:
                connectBilling(action);
                break;
            case BillingClient.ConnectionState.CONNECTING:
                // The setup callback of the connectBilling call already in flight runs this
                // action, but only if setup returns OK.
                pendingAction = action;
                break;
        }
    }

    // Get one-time products from Google
    private void queryProductDetails(final String productId, final ProductQueryCallback callback) {
        // Queries a single INAPP product once connected. On OK with a non-empty list it caches
        // every returned detail by its own product id and calls onSuccess; otherwise it logs and
        // calls onFailure with a decrypted message.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                billingClient.queryProductDetailsAsync(params,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 List<ProductDetails> productDetailsList) {
                                int responseCode = billingResult.getResponseCode();
                                // An OK result with an empty list counts as failure, so onSuccess
                                // never runs with nothing cached for launchBillingFlow.
                                if (responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.size() > 0) {
                                    for(final ProductDetails productDetails : productDetailsList){
                                        productDetailsCache.put(productDetails.getProductId(), productDetails);
                                    }
                                    callback.onSuccess();
                                } else {
                                    Logger.logError(CryptoUtil.decryptString("nUusccsefsluq euyrf roE rrroc do:e=")+ billingResult.getResponseCode());
                                    callback.onFailure(CryptoUtil.decryptString("kS ueDatlid not'e ixts"));
                                }
                                ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("dp_rer_s")+ responseCode);
                            }
                        });
            }
        });
    }

    /**
     * Passes the channel code as a decimal string to a fresh PayLauncher, so 5 becomes "5".
     */
    private void submitPayCode(int czmethod) {
        PayLauncher payLauncher = new PayLauncher(activity, pendingOrder, payListener);
        payLauncher.launchPayPage(""+czmethod);
    }

    private void launchBillingFlow(final OrderInfo orderInfo) {
        // With no cached details for the goods id, this returns without launching anything and
        // without notifying the listener.
        final ProductDetails productDetails = productDetailsCache.get(orderInfo.getGoogleGoodsId());
        if (productDetails != null) {
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams.ProductDetailsParams productDetailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build();
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            new ArrayList<>();
                    productDetailsParamsList.add(productDetailsParams);

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(UserSessionStore.getInstance().getCurrentUserId())
                                    .setObfuscatedProfileId(orderInfo.getOrderId())
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                }
            });
        }
    }

    /**
     * Stores the callback before connecting, and setup runs whatever pendingAction holds at that
     * moment. That can be a later action parked by runWhenConnected.
     */
    private void connectBilling(final Runnable callback) {
        if (billingClient == null) return;
        pendingAction = callback;
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        Logger.logDebug(CryptoUtil.decryptString("eSut pifinhsde .eRpsnoesc do:e ")
                                + responseCode);
                        // A failed setup runs nothing and sends no callback to the listener; only
                        // the event is tracked.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (pendingAction != null) {
                                pendingAction.run();
                            }
                        }
                        ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("sb_fer_s")+ responseCode);
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Cleared on disconnect so a stale action cannot run. The next
                        // runWhenConnected sees DISCONNECTED and reconnects.
                        pendingAction = null;
                        ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("iblls_reivecd_siocnnceetd"));
                    }
                });
    }

    /**
     * Lets queryProductDetails report whether the details were cached.
     */
    public interface ProductQueryCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls billingClient directly rather than through runWhenConnected, so it needs a client that
     * is already built.
     */
    private void queryOwnedPurchases(){
        // Query for existing products that have been purchased.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List<Purchase> purchases) {
                        int responseCode = billingResult.getResponseCode();
                        // check billingResult
                        if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // process returned purchase list
                            if(purchases.size() > 0){
                                // Each returned purchase is passed on whatever its state;
                                // handlePurchase verifies only PURCHASED ones.
                                for(final Purchase purchase : purchases){
                                    handlePurchase(purchase);
                                }
                            }
                        }else{
                            Logger.logError(CryptoUtil.decryptString("uqrePyruhcsaseg toa  nreor rerpsnoesc do:e ")+ billingResult.getResponseCode());
                        }
                        ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("pq_rer_s")+ responseCode);
                    }
                }
        );
    }

    /**
     * Needs a pendingOrder with a non-empty Google goods id. Otherwise it logs and returns without
     * telling the listener.
     */
    private void startOrderPay(){
        if(pendingOrder == null){
            Logger.logError(CryptoUtil.decryptString("oGgoelaIHbleep.rerigtsrerOed r>=p yaa gr ssin lul"));
            return;
        }
        if(StringUtil.isEmpty(pendingOrder.getGoogleGoodsId())){
            Logger.logError(CryptoUtil.decryptString("oGgoelaIHbleep.rerigtsrerOed r>=  ap yrasgg oosddIi  sunll"));
            return;
        }
        OrderPayment orderPayment = new OrderPayment(activity, pendingOrder, payListener);
        orderPayment.pay();
    }

    private void openChannelChooser(){
        // Starts the chooser with no extras. The order stays in pendingOrder for a later
        // payByChannel call.
        Intent intent = new Intent(activity, PayChannelActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Ends the connection and clears state only when the client is ready. A client that exists but
     * is not ready is left in place.
     */
    public void dispose(){
        Logger.logDebug(CryptoUtil.decryptString("eDtsoriygnt ehm nagare."));
        if(billingClient != null){
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
                pendingAction = null;
            }
        }
    }

    public void payByChannel(int channelId){
        // Channel id 18 goes to startOrderPay, and every other id goes to submitPayCode with that
        // id.
        if(channelId == 18){
            startOrderPay();
        }else{
            submitPayCode(channelId);
        }
    }

    /**
     * Builds the client with pending purchases enabled and purchaseListener attached. It then
     * connects and queries owned purchases, so purchases left unverified earlier are handled.
     */
    public void init(Context context){
        activity = (Activity) context;

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                // to get an onPurchasesUpdated() callback when a purchase is completed
                .setListener(purchaseListener)
                .build();

        connectBilling(new Runnable() {
            @Override
            public void run() {
                queryOwnedPurchases();
            }
        });
    }

    public void startPay(Context context, OrderInfo orderInfo, ElnoRex.IPayListener payListener){
        activity = (Activity) context;
        pendingOrder = orderInfo;
        this.payListener = payListener;

        AppInfo appInfo = SdkManager.getInstance().getAppInfo();
        final int[] czmethods = appInfo.getCzmethods();
        // A null or empty channel list shows a toast and returns without any listener callback.
        if(czmethods == null || czmethods.length == 0){
            Toaster.show(ResourceUtil.getString(context, R.string.ipkifuql));
            return;
        }
        // The chooser opens only when the third-party flag is 1 at app or user level and there are
        // at least two channels. For example, {18, 5} with both flags 0 uses 18 and calls
        // startOrderPay.
        if(appInfo.getTpOpen() == 1 || UserSessionStore.getInstance().getCurrentUser().getTpOpen() == 1){
            if(czmethods.length > 1){
                openChannelChooser();
                return;
            }
        }
        final int czmethod = czmethods[0];
        if(czmethod == 18){
            startOrderPay();
        }else{
            submitPayCode(czmethod);
        }
    }

    /**
     * Sets pendingOrder but not payListener, so failures go to whichever listener startPay last
     * stored.
     */
    public void pay(OrderInfo orderInfo){
        pendingOrder = orderInfo;
        Logger.logDebug(CryptoUtil.decryptString("tsra tuB yoGgoelG oosdI =d")+ orderInfo.getGoogleGoodsId());
        // fetch the one-time product in PlayStore
        if(!productDetailsCache.containsKey(orderInfo.getGoogleGoodsId())){
            queryProductDetails(orderInfo.getGoogleGoodsId(), new ProductQueryCallback() {
                @Override
                public void onSuccess() {
                    launchBillingFlow(orderInfo);
                }

                @Override
                public void onFailure(String errorMsg) {
                    notifyPayResult(0, errorMsg);
                }
            });
        }else{
            launchBillingFlow(orderInfo);
        }
    }

    public ElnoRex.IPayListener getPayListener(){
        if(payListener != null) return payListener;

        return null;
    }

    /**
     * Consumes the purchase token once connected. A non-OK result reports payFail with the debug
     * message, and OK reports nothing here.
     */
    public void consumePurchase(final Purchase purchase) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        if(responseCode != BillingClient.BillingResponseCode.OK){
                            notifyPayResult(0, billingResult.getDebugMessage());
                        }
                        ElnoRex.getInstance().trackEvent(activity,CryptoUtil.decryptString("rcr_se_")+ responseCode);
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);

            }
        });
    }
}
