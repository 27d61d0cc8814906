/*
 * Decides how a user signs in. login resumes a saved user through TokenLoginTask, shows the login
 * screen when the store flag is on, or registers a random account. autoRegisterAndLogin wraps the
 * stored listener, hides the loading view, and when the store flag is on shows the generated
 * credentials. It retries with new credentials on error code 28.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.game.tos.view.AccountCreatedActivity;
import com.game.tos.view.LoginHomeActivity;

public class LoginManager {
    private static volatile LoginManager instance = null;
    /**
     * Set only by login. autoRegisterAndLogin reports through it, so a direct call made before
     * login sends results nowhere.
     */
    private ElnoRex.ILoginListener loginListener;

    private LoginManager() {}

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void release(){
    }

    /**
     * The context must be an Activity, or the cast throws.
     */
    public void finishActivity(final Context context){
        if(context != null) ((Activity) context).finish();
    }

    /**
     * A null listener or context returns silently. An uninitialized SDK reports loginError.
     */
    public void login(Context context, ElnoRex.ILoginListener listener){
        if(listener == null || context == null){
            return;
        }
        if(!SdkManager.getInstance().isInitialized()){
            if(listener != null) {
                listener.loginError();
            }
            return;
        }
        loginListener = listener;
        if (UserSessionStore.getInstance().getCurrentUser() != null) {
            // 本地有上次使用的用户
            TokenLoginTask loginTask = new TokenLoginTask(context, loginListener, false);
            loginTask.login();
        } else {
            if (SdkManager.getInstance().isStoreOpen()) {
                // 显示登录界面
                openLoginPage(context);
            } else {
                // 免注册登录
                autoRegisterAndLogin(context, false);
            }
        }
    }

    public void autoRegisterAndLogin(final Context context, final boolean autoComplete){
        // The username joins one random string character, nine random code characters, a decrypted
        // separator, the app id and a decrypted suffix. The password is six random code
        // characters.
        String username = StringUtil.randomString(1, false)+StringUtil.randomCode(9, false)
                + CryptoUtil.decryptString("@") + SdkManager.getInstance().getAppId() + CryptoUtil.decryptString("c.mo");
        String password = StringUtil.randomCode(6, true);
        SdkManager.getInstance().showLoading(context);
        String gmt = CryptoUtil.decryptString("siugset");
        RegisterTask task = new RegisterTask(context, new ElnoRex.ILoginListener() {
            @Override
            public void loginError() {
                SdkManager.getInstance().hideLoading();
                if(loginListener != null) loginListener.loginError();
            }

            @Override
            public void loginSuccess(UserInfo userInfo) {
                SdkManager.getInstance().hideLoading();
                if(loginListener != null) loginListener.loginSuccess(userInfo);
                // With the store flag on, the generated username and password are passed as extras
                // to AccountCreatedActivity.
                if(SdkManager.getInstance().isStoreOpen()){
                    Intent intent = new Intent(context, AccountCreatedActivity.class);
                    intent.putExtra(CryptoUtil.decryptString("meial"), username);
                    intent.putExtra(CryptoUtil.decryptString("apssowdr"), password);
                    context.startActivity(intent);
                }
                // With autoComplete, the calling activity is finished after success.
                if(autoComplete) finishActivity(context);
            }

            @Override
            public void loginFail(final UserInfo user) {
                SdkManager.getInstance().hideLoading();
                // Error code 28 retries with freshly generated credentials and shows loading
                // again. Other failures reach the stored listener.
                if(user != null && user.getErrorCode() == 28){
                    autoRegisterAndLogin(context, autoComplete);
                } else if(loginListener != null) loginListener.loginFail(user);
            }
        }, false);
        task.register(username, password, gmt);
    }

    public ElnoRex.ILoginListener getLoginListener(){
        return loginListener;
    }

    public void openLoginPage(final Context context){
         context.startActivity(new Intent(context, LoginHomeActivity.class));
    }
}
