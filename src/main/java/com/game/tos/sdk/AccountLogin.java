/*
 * Binds an account and password to the current session by posting them, with the stored user id,
 * app id, session token and package name, to the bind endpoint, then reports the result to an
 * optional login listener. An empty account or password fails at once without a request. A parsed
 * reply with error code 0 closes the login screen, saves the user and then notifies success; any
 * other code shows the server message as a toast and fails. Every listener call is skipped when
 * SdkManager already reports a logged-in state, so callbacks reach only a caller that is not yet
 * signed in.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class AccountLogin {

    final Context context;
    final ElnoRex.ILoginListener loginListener;

    public AccountLogin(Context context, ElnoRex.ILoginListener listener) {
        this.context = context;
        this.loginListener = listener;
    }

    /**
     * params needs at least two entries, account at index 0 and password at index 1; fewer throws
     * ArrayIndexOutOfBoundsException before any check runs.
     */
    public void login(String... params) {
        String account = params[0];
        String password = params[1];
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            if (!SdkManager.getInstance().isLoggedIn() && loginListener != null) {
                // Invalid input fails with a null UserInfo, while the network and parse failures
                // below pass a UserInfo with error code 3, so listeners must handle both shapes.
                loginListener.loginFail(null);
            }
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put(CryptoUtil.decryptString("suredI"), UserSessionStore.getInstance().getCurrentUserId());
        data.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        // getCurrentUser() is dereferenced directly, so a current user must already be in
        // UserSessionStore; its token fills two separate keys.
        data.put(CryptoUtil.decryptString("otekn"), UserSessionStore.getInstance().getCurrentUser().getToken());
        data.put(CryptoUtil.decryptString("caecsst_kone"), UserSessionStore.getInstance().getCurrentUser().getToken());
        data.put(CryptoUtil.decryptString("meial"), account);
        data.put(CryptoUtil.decryptString("apssowdr"), password);
        data.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postBind(data, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException error) {
                if (!SdkManager.getInstance().isLoggedIn() && loginListener != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setErrorCode(3);
                    loginListener.loginFail(userInfo);
                }
            }

            @Override
            public void requestSuccess(String body) {
                // fromJson returns null for malformed JSON, which is routed to the same code-3
                // failure as a network error.
                UserInfo userInfo = JsonUtil.fromJson(body, UserInfo.class);
                if (userInfo == null) {
                    if (!SdkManager.getInstance().isLoggedIn() && loginListener != null) {
                        userInfo = new UserInfo();
                        userInfo.setErrorCode(3);
                        loginListener.loginFail(userInfo);
                    }
                    return;
                }
                if (userInfo.getErrorCode() == 0) {
                    // 登录成功
                    LoginManager.getInstance().finishActivity(context);
                    // The activity is finished and the user saved with flag false before the
                    // listener hears of success, so the listener sees the stored session.
                    UserSessionStore.getInstance().saveUser(userInfo, false);
                    if (!SdkManager.getInstance().isLoggedIn() && loginListener != null) {
                        loginListener.loginSuccess(userInfo);
                    }
                } else {
                    // The toast is shown even when no listener is set or the user is already
                    // logged in.
                    Toaster.show(userInfo.getErrorMessage());
                    if (!SdkManager.getInstance().isLoggedIn() && loginListener != null) {
                        loginListener.loginFail(userInfo);
                    }
                }
            }
        });
    }
}
