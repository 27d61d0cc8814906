/*
 * Reports a game role's details, with user id, app id and package name, to the server as
 * fire-and-forget: both callbacks are empty, so failures pass silently and the reply is ignored.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;

import java.io.IOException;
import java.util.HashMap;

public class RoleReporter {

    final Context context;

    public RoleReporter(Context context) {
        this.context = context;
    }

    /**
     * Expects at least six values placed by index under six fixed keys; fewer than six throws
     * ArrayIndexOutOfBoundsException before any request. No session token is sent, unlike the
     * order calls.
     */
    public void reportRole(String... params) {
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("oreldI"), params[0]);
        data.put(CryptoUtil.decryptString("orelaNem"), params[1]);
        data.put(CryptoUtil.decryptString("ozendI"), params[2]);
        data.put(CryptoUtil.decryptString("ozenaNem"), params[3]);
        data.put(CryptoUtil.decryptString("elevl"), params[4]);
        data.put(CryptoUtil.decryptString("ivLpvele"), params[5]);
        data.put(CryptoUtil.decryptString("suredI"), UserSessionStore.getInstance().getCurrentUserId());
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postReportRole(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {

            }

            @Override
            public void requestSuccess(String body) {

            }
        });
    }
}
