/*
 * Sends a code request for a user through SdkApi.postSendCode and shows the outcome as a toast.
 * The request map holds the user id, the SDK app id and the package name, under keys produced by
 * CryptoUtil.decryptString. The response is parsed as UserInfo. Error code 0 shows a fixed success
 * string, any other code shows the server's message, and a null parse result shows nothing.
 */
package com.game.tos.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class CodeSender {
    @SuppressLint("StaticFieldLeak")
    final Context context;

    public CodeSender(Context context) {
        this.context = context;
    }

    public void sendCode(String... params) {
        // Only params[0] is read, so at least one argument must be passed; an empty or null id
        // returns without sending any request.
        String userId = params[0];
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CryptoUtil.decryptString("meial"), userId);
        map.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        map.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postSendCode(map, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                Toaster.show(ResourceUtil.getString(context, R.string.tqrzkaqi));
            }

            @Override
            public void requestSuccess(String str) {
                String result;
                UserInfo info = JsonUtil.fromJson(str, UserInfo.class);
                if (info == null) {
                    return;
                }
                if (info.getErrorCode() == 0) {
                    result = ResourceUtil.getString(context, R.string.rgquvnht);
                } else {
                    result = info.getErrorMessage();
                }
                Toaster.show(result);
            }
        });
    }
}
