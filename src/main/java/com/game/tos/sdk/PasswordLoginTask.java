/*
 * Sends a password change for the signed-in user: login takes two strings, adds the current user
 * id and token from UserSessionStore, posts them through SdkApi.postChangePassword, and reports
 * the parsed reply through ILoginListener. Every listener call is skipped while SdkManager reports
 * a logged-in state, for local and server outcomes alike. On success the server's UserInfo
 * replaces the session's current user.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class PasswordLoginTask {
	final Context context;
	final ElnoRex.ILoginListener listener;
	
	public PasswordLoginTask(Context ctx, ElnoRex.ILoginListener listener) {
		this.context = ctx;
		this.listener = listener;
	}
	
	/**
	 * user must hold at least two entries or indexing throws; user[0] and user[1] go under
	 * separate decoded keys. An empty current user id, or either empty string, sends nothing and
	 * fails with null.
	 */
	public void login(String... user) {
		String uid = UserSessionStore.getInstance().getCurrentUserId();
		String login = user[0];
		String pwd = user[1];
		
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(login)
				&& !StringUtil.isEmpty(pwd)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(CryptoUtil.decryptString("suredI"), uid);
			params.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
			params.put(CryptoUtil.decryptString("loPdsawsrod"), login);
			params.put(CryptoUtil.decryptString("enPwsawsrod"), pwd);
			params.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(this.context));
			params.put(CryptoUtil.decryptString("caecsst_kone"), UserSessionStore.getInstance().getCurrentUser().getToken());

			SdkApi.postChangePassword(params, new ElnoRex.IHttpListener() {
				@Override
				public void requestSuccess(String content) {
					UserInfo curUser = JsonUtil.fromJson(content,
							UserInfo.class);
					// A body that does not parse into UserInfo is reported as a new UserInfo with
					// error code 3, the same code used for a network failure below.
					if (curUser == null) {
						if (!SdkManager.getInstance().isLoggedIn()) {
							if (PasswordLoginTask.this.listener != null) {
								UserInfo u = new UserInfo();
								u.setErrorCode(3);
								PasswordLoginTask.this.listener.loginFail(u);
							}
						}
					} else {
						if (curUser.getErrorCode() == 0) {
							// On code 0 the login screen is closed through LoginManager before the
							// returned user becomes the session's current user.
							LoginManager.getInstance().finishActivity(
									PasswordLoginTask.this.context);
							UserSessionStore.getInstance().setCurrentUser(
									curUser);
							if (!SdkManager.getInstance().isLoggedIn()) {
								if (PasswordLoginTask.this.listener != null) {
									PasswordLoginTask.this.listener
											.loginSuccess(curUser);
								}
							}
						} else {
							Toaster.show(curUser.getErrorMessage());
							if (!SdkManager.getInstance().isLoggedIn()) {
								if (PasswordLoginTask.this.listener != null) {
									PasswordLoginTask.this.listener
											.loginFail(curUser);
								}
							}
						}
					}
				}
				
				@Override
				public void requestFail(IOException ex) {
					if (!SdkManager.getInstance().isLoggedIn()) {
						if (PasswordLoginTask.this.listener != null) {
							UserInfo u = new UserInfo();
							u.setErrorCode(3);
							PasswordLoginTask.this.listener.loginFail(u);
						}
					}
				}
			});
		} else {
			if (!SdkManager.getInstance().isLoggedIn()) {
				if (this.listener != null)
					this.listener.loginFail(null);
			}
		}
	}
}
