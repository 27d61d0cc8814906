/*
 * Submits a password reset through SdkApi.postResetPassword and, when the server accepts it,
 * treats the returned user as logged in. login takes three strings (userId, oldPassword,
 * newPassword) and sends them with the app id and package name. Results reach the optional
 * ILoginListener. A network failure gives loginFail(null), and a nonzero error code shows the
 * server message and gives loginFail with the parsed user. Success calls
 * LoginManager.finishActivity, stores the user as current, then calls loginSuccess.
 */
package com.game.tos.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class LoginHelper {
    @SuppressLint("StaticFieldLeak")
    final Context context;
    final ElnoRex.ILoginListener loginListener;

    public LoginHelper(Context context, ElnoRex.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    public void login(String... params) {
        // Fewer than three arguments, or any empty value, makes it return silently with no
        // listener callback.
        if (params == null || params.length < 3) return;
        String userId = params[0];
        String oldPassword = params[1];
        String newPassword = params[2];
        if (StringUtil.isEmpty(userId) ||
                StringUtil.isEmpty(oldPassword) ||
                StringUtil.isEmpty(newPassword)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
        map.put(CryptoUtil.decryptString("meial"), userId);
        map.put(CryptoUtil.decryptString("eresPtdwoTekn"), oldPassword);
        map.put(CryptoUtil.decryptString("enPwsawsrod"), newPassword);
        map.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        SdkApi.postResetPassword(map, new ElnoRex.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if (LoginHelper.this.loginListener != null) {
                    LoginHelper.this.loginListener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String body) {
                // If parsing yields null, nothing happens at all: no toast and no listener call.
                UserInfo userInfo = JsonUtil.fromJson(body, UserInfo.class);
                if (userInfo != null) {
                    if (userInfo.getErrorCode() == 0) {
                        // On error code 0, finishActivity runs first and the user is then stored
                        // in UserSessionStore before the listener is told, so loginSuccess can
                        // already read the new current user.
                        LoginManager.getInstance().finishActivity(context);
                        UserSessionStore.getInstance().setCurrentUser(userInfo);
                        if (LoginHelper.this.loginListener != null) {
                            LoginHelper.this.loginListener.loginSuccess(userInfo);
                            return;
                        }
                        return;
                    }
                    Toaster.show(userInfo.getErrorMessage());
                    if (LoginHelper.this.loginListener != null) {
                        LoginHelper.this.loginListener.loginFail(userInfo);
                    }
                }
            }
        });
    }
}
