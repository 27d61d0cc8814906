/*
 * Builds a payment request from the order, user, device, role and session token, encodes it as a
 * query string and opens a payment page. For one method code the page is the web URL from SdkApi
 * opened by an ACTION_VIEW intent; for any other code PayWebActivity is started with the query
 * string as an extra. The activity that starts the intent is SdkManager's, not the one passed in.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.OrderInfo;
import com.game.tos.view.PayWebActivity;

import java.util.HashMap;

/**
 * 构建三方支付页面启动行为：系统浏览器或 PayWebActivity。
 */
public class PayLauncher {

    final Activity activity;
    OrderInfo orderInfo;
    final ElnoRex.IPayListener payListener;

    public PayLauncher(Context context, OrderInfo orderInfo, ElnoRex.IPayListener payListener) {
        // The context must be an Activity, otherwise this cast throws ClassCastException; it is
        // only used for DeviceInfo lookups.
        this.activity = (Activity) context;
        this.orderInfo = orderInfo;
        this.payListener = payListener;
    }

    public void launchPayPage(String... params) {

        // Default method used when no argument is passed.
        String czMethod = CryptoUtil.decryptString(CryptoUtil.decryptString(CryptoUtil.decryptString("0")));
        if (params != null && params.length > 0) {
            // Passing a single null String variable gives a one-element array holding null, so
            // czMethod becomes null and the PayWebActivity branch runs.
            czMethod = params[0];
        }
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("suredI"), UserSessionStore.getInstance().getCurrentUserId());
        data.put(CryptoUtil.decryptString("esvrredI"), orderInfo.getServerId());
        data.put(CryptoUtil.decryptString("agemrOedNro"), orderInfo.getCpOrderId());
        data.put(CryptoUtil.decryptString("rpdocuItd"), orderInfo.getGameGoodsId());
        // The price is sent as its String.valueOf form, whatever type OrderInfo returns.
        data.put(CryptoUtil.decryptString("apAyomnut"), String.valueOf(orderInfo.getGoodsPrice()));
        data.put(CryptoUtil.decryptString("xeptramas"), orderInfo.getExtData());
        data.put(CryptoUtil.decryptString("zcemhtdo"), czMethod);
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(activity));
        data.put(CryptoUtil.decryptString("faiud"), DeviceInfo.getAppsFlyerUid(activity));
        data.put(CryptoUtil.decryptString("fadadi"), DeviceInfo.getAppsFlyerId(activity));
        data.put(CryptoUtil.decryptString("oreldI"), SdkManager.getInstance().getRoleInfo().getRoleId());
        data.put(CryptoUtil.decryptString("caecsst_kone"), UserSessionStore.getInstance().getCurrentUser().getToken());
        String queryString = HttpClientHelper.buildQueryString(data);
        Intent intent;
        if (CryptoUtil.decryptString("71").equals(czMethod)) {
            String payUrl = SdkApi.getWebUrl();
            // The separator is added only for a non-empty query, so the URL never ends in a bare
            // separator.
            if (!StringUtil.isEmpty(queryString)) {
                payUrl += CryptoUtil.decryptString("?") + queryString;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        } else {
            intent = new Intent();
            intent.putExtra(CryptoUtil.decryptString("adat"), queryString);
            // NEW_TASK lets the start work from any context, and SINGLE_TOP delivers the intent to
            // an existing PayWebActivity on top instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(SdkManager.getInstance().activity, PayWebActivity.class);
        }
        SdkManager.getInstance().activity.startActivity(intent);
    }
}
