/*
 * Validates an account and password and posts them, with app id and package name, through
 * SdkApi.postLogin, handing the parsed UserInfo to an optional login listener. Unlike AccountLogin
 * it does not consult the logged-in state and sends no session token. On error code 0 it finishes
 * the login screen and sets the current user in memory with setCurrentUser rather than saveUser;
 * other codes toast the server message and fail.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class AccountRegister {

    final Context context;
    final ElnoRex.ILoginListener loginListener;

    public AccountRegister(Context context, ElnoRex.ILoginListener listener) {
        this.context = context;
        this.loginListener = listener;
    }

    /**
     * Expects account at index 0 and password at index 1; the account must pass
     * StringUtil.isValidAccount, a stricter check than AccountLogin's empty test.
     */
    public void register(String... params) {
        String account = params[0];
        String password = params[1];
        if (!StringUtil.isValidAccount(account) || StringUtil.isEmpty(password)) {
            if (loginListener != null) {
                loginListener.loginFail(null);
            }
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("meial"), account);
        data.put(CryptoUtil.decryptString("apssowdr"), password);
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postLogin(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                if (loginListener != null) {
                    // A network failure passes null, whereas an unparseable body passes a UserInfo
                    // with error code 3.
                    loginListener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String body) {
                UserInfo userInfo = JsonUtil.fromJson(body, UserInfo.class);
                if (userInfo == null) {
                    if (loginListener == null) {
                        // With no listener there is no one to tell, so the placeholder UserInfo is
                        // not built.
                        return;
                    }
                    userInfo = new UserInfo();
                    userInfo.setErrorCode(3);
                    loginListener.loginFail(userInfo);
                    return;
                }
                if (userInfo.getErrorCode() == 0) {
                    LoginManager.getInstance().finishActivity(context);
                    // Only the in-memory current user is set here, in contrast to AccountLogin
                    // which calls saveUser.
                    UserSessionStore.getInstance().setCurrentUser(userInfo);
                    if (loginListener != null) {
                        loginListener.loginSuccess(userInfo);
                    }
                } else {
                    Toaster.show(userInfo.getErrorMessage());
                    if (loginListener != null) {
                        loginListener.loginFail(userInfo);
                    }
                }
            }
        });
    }
}
