/*
 * Creates a server order for an OrderInfo and then starts payment by the method the server
 * chooses. pay() shows a loading indicator, posts user, app, server, goods, role and device
 * details with the session token, and hides the indicator on either callback. On error code 0 it
 * copies the server's order id, price and unit into the same OrderInfo and hands it either to
 * GooglePayManager or to a PayLauncher with the server's method. Failures go to the optional pay
 * listener: payError for network errors, payFail otherwise.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.OrderInfo;
import com.game.tos.model.ServerOrder;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class OrderPayment {

    final Context context;
    final ElnoRex.IPayListener payListener;
    OrderInfo orderInfo;

    public OrderPayment(Context context, OrderInfo orderInfo, ElnoRex.IPayListener payListener) {
        this.context = context;
        this.payListener = payListener;
        this.orderInfo = orderInfo;
    }

    /**
     * params is not read; a current user and role info must already exist, since both are
     * dereferenced directly.
     */
    public void pay(String... params) {

        SdkManager.getInstance().showLoading(context);
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("suredI"), UserSessionStore.getInstance().getCurrentUserId());
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("esvrredI"), orderInfo.getServerId());
        data.put(CryptoUtil.decryptString("pcrOedIrd"), orderInfo.getCpOrderId());
        data.put(CryptoUtil.decryptString("ogdoIsd"), orderInfo.getGameGoodsId());
        // The requested method is decoded from the same literal that the reply's method is later
        // compared with to choose the store path.
        data.put(CryptoUtil.decryptString("zcemhtdo"), CryptoUtil.decryptString("81"));
        data.put(CryptoUtil.decryptString("xePtramas"), orderInfo.getExtData());
        data.put(CryptoUtil.decryptString("oreldI"), SdkManager.getInstance().getRoleInfo().getRoleId());
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        data.put(CryptoUtil.decryptString("faiud"), DeviceInfo.getAppsFlyerUid(context));
        data.put(CryptoUtil.decryptString("fadadi"), DeviceInfo.getAppsFlyerId(context));
        data.put(CryptoUtil.decryptString("caecsst_kone"), UserSessionStore.getInstance().getCurrentUser().getToken());
        SdkApi.postCreateOrder(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                SdkManager.getInstance().hideLoading();
                if (payListener != null) {
                    payListener.payError(error.getLocalizedMessage());
                }
            }

            @Override
            public void requestSuccess(String body) {
                SdkManager.getInstance().hideLoading();
                ServerOrder serverOrder = JsonUtil.fromJson(body, ServerOrder.class);
                if (serverOrder == null) {
                    if (payListener != null) {
                        // An unparseable reply is reported as payFail with an empty message.
                        payListener.payFail("");
                    }
                } else if (serverOrder.getErrorCode() == 0) {

                    // OrderInfo is updated in place, so GooglePayManager and PayLauncher see the
                    // server's order id and price; PayLauncher reads the price into its query.
                    orderInfo.setOrderId(serverOrder.getOrderId());
                    orderInfo.setGoodsPrice(serverOrder.getPrice());
                    orderInfo.setGoodsPriceUnit(serverOrder.getUnit());
                    String payMethod = serverOrder.getCzmethod();
                    // The constant is on the left, so a null method from the server is not
                    // dereferenced and falls through to PayLauncher.
                    if (CryptoUtil.decryptString("81").equals(payMethod)) {
                        GooglePayManager.getInstance().pay(orderInfo);
                    } else {
                        PayLauncher payLauncher = new PayLauncher(context, orderInfo, payListener);
                        payLauncher.launchPayPage(payMethod);
                    }
                } else {
                    // The toast appears whether or not a listener is set.
                    Toaster.show(serverOrder.getErrorMessage());
                    if (payListener != null) {
                        payListener.payFail(serverOrder.getErrorMessage());
                    }
                }
            }
        });
    }
}
