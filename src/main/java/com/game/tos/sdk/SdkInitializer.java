/*
 * Registers the app with the server at startup by posting app id, app key, version name, device id
 * and package name. On error code 0 it stores the returned AppInfo in SdkManager before calling
 * initSuccess. A network error reports a fixed decoded prefix followed by the exception's message;
 * an unparseable body or nonzero code reports the server message, or an empty string when there is
 * none.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.AppInfo;

import java.io.IOException;
import java.util.HashMap;

public class SdkInitializer {

    final Context context;
    final ElnoRex.IInitListener initListener;

    public SdkInitializer(Context context, ElnoRex.IInitListener listener) {
        this.context = context;
        this.initListener = listener;
    }

    /**
     * params is not read; SdkManager must already hold the app id and key that are sent here.
     */
    public void init(String... params) {
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("pakpye"), SdkManager.getInstance().getAppKey());
        data.put(CryptoUtil.decryptString("pavpre"), DeviceInfo.getVersionName(context));
        data.put(CryptoUtil.decryptString("diaf"), DeviceInfo.getDeviceId(context));
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postInit(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                if (initListener != null) {
                    initListener.initFail(CryptoUtil.decryptString("nitic la lreor!re rrroi :s ") + error.getLocalizedMessage());
                }
            }

            @Override
            public void requestSuccess(String body) {
                AppInfo appInfo = JsonUtil.fromJson(body, AppInfo.class);
                if (appInfo == null || appInfo.getErrorCode() != 0) {
                    // A null AppInfo and a nonzero code share this path; only the null case yields
                    // an empty message.
                    String msg = appInfo == null ? "" : appInfo.getErrorMessage();
                    if (initListener != null) {
                        initListener.initFail(msg);
                    }
                    return;
                }
                // AppInfo is stored before the callback so the listener can already read it from
                // SdkManager.
                SdkManager.getInstance().setAppInfo(appInfo);
                if (initListener != null) {
                    initListener.initSuccess("");
                }
            }
        });
    }
}
