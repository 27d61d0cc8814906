/*
 * Logs in again with a stored session token: login picks a user id from its first argument or the
 * current session, looks up that user's token in UserSessionStore, and posts id, app id, token and
 * package name through SdkApi.postTokenLogin. A good reply becomes the current user and is passed
 * to loginSuccess. refreshSession, true by default, only decides whether the login screen is
 * closed then.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

public class TokenLoginTask {
	final Context context;
	final ElnoRex.ILoginListener listener;
	final boolean refreshSession;

	public TokenLoginTask(Context ctx, ElnoRex.ILoginListener listener) {
		this.context = ctx;
		this.listener = listener;
		this.refreshSession = true;
	}

	public TokenLoginTask(Context ctx, ElnoRex.ILoginListener listener, boolean refreshSession) {
		this.context = ctx;
		this.listener = listener;
		this.refreshSession = refreshSession;
	}

	public void login(String... params) {
		String uid = null;
		
		// A null array, no arguments or an empty first argument all fall through to the session
		// id.
		if (params != null && params.length > 0 && !StringUtil.isEmpty(params[0])) {
			uid = params[0];
		}
		
		// Fall back to the current session's user id
		if (StringUtil.isEmpty(uid)) {
			uid = UserSessionStore.getInstance().getCurrentUserId();
		}
		
		// With no id from either source, or no stored user for it, no request is made and the
		// listener gets loginFail(null).
		UserInfo storedUser = UserSessionStore.getInstance().findUser(uid);
		// findUser is called before the empty check, so it also receives an empty or null uid.
		if (StringUtil.isEmpty(uid) || storedUser == null) {
			if (this.listener != null)
				this.listener.loginFail(null);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(CryptoUtil.decryptString("suredI"), uid);
			map.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
			map.put(CryptoUtil.decryptString("caecsst_kone"), storedUser.getToken());
			map.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(this.context));

			SdkApi.postTokenLogin(map, new ElnoRex.IHttpListener() {
				@Override
				public void requestSuccess(String content) {
					UserInfo curUser = JsonUtil.fromJson(content, UserInfo.class);
					// An unparseable body fails with error code 3, while a network failure sends
					// null instead.
					if (curUser == null) {
						if (TokenLoginTask.this.listener != null) {
							UserInfo u = new UserInfo();
							u.setErrorCode(3);
							TokenLoginTask.this.listener.loginFail(u);
						}
					} else {
						if (curUser.getErrorCode() == 0) {
							UserSessionStore.getInstance().setCurrentUser(curUser);
							if (TokenLoginTask.this.refreshSession) {
								LoginManager.getInstance().finishActivity(TokenLoginTask.this.context);
							}
							if (TokenLoginTask.this.listener != null) {
								TokenLoginTask.this.listener.loginSuccess(curUser);
							}
						} else {
							// A server error always shows its message and reopens the login page,
							// and the listener is not called in this branch.
							Toaster.show(curUser.getErrorMessage());
							LoginManager.getInstance().openLoginPage(TokenLoginTask.this.context);
						}
					}
				}

				@Override
				public void requestFail(IOException ex) {
					if (TokenLoginTask.this.listener != null)
						TokenLoginTask.this.listener.loginFail(null);
				}
			});
		}
	}
}
