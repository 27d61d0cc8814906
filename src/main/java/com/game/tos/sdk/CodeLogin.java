/*
 * Signs in with an account and a one-time code by posting them, with app id and package name, to
 * the confirm-code endpoint. Only success reaches the listener: an empty account returns silently,
 * a network error shows a localized toast, an unparseable reply is dropped, and a nonzero error
 * code toasts the server message. No user is stored and no screen is closed here.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class CodeLogin {

    final Context context;
    final ElnoRex.ILoginListener loginListener;

    public CodeLogin(Context context, ElnoRex.ILoginListener listener) {
        this.context = context;
        this.loginListener = listener;
    }

    public void login(String... params) {
        String account = params[0];
        if (StringUtil.isEmpty(account)) {
            return;
        }
        // The code is not checked; an empty or null value is put into the map and sent as is.
        String code = params[1];
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("meial"), account);
        data.put(CryptoUtil.decryptString("oced"), code);
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postConfirmCode(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                // The listener is not told of this failure, only the user through the toast.
                Toaster.show(ResourceUtil.getString(context, R.string.tqrzkaqi));
            }

            @Override
            public void requestSuccess(String body) {
                UserInfo userInfo = JsonUtil.fromJson(body, UserInfo.class);
                if (userInfo == null) {
                    // An unparseable reply ends here with neither a toast nor a callback.
                    return;
                }
                if (userInfo.getErrorCode() == 0) {
                    if (loginListener != null) {
                        loginListener.loginSuccess(userInfo);
                    }
                } else {
                    Toaster.show(userInfo.getErrorMessage());
                }
            }
        });
    }
}
