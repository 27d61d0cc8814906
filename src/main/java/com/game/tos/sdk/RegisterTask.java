/*
 * Creates an e-mail account: register checks the account and password, posts them with device id,
 * app id, package name and an auto-login flag through SdkApi.postRegister, and maps the parsed
 * reply onto ILoginListener. A successful reply is saved through UserSessionStore.saveUser with
 * the same flag that was sent. refreshSession, true unless the three-argument constructor sets it,
 * decides whether the login screen is closed on success and whether a server error is toasted.
 * Listener calls happen either way.
 */
package com.game.tos.sdk;

import android.content.Context;

import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.util.HashMap;

/**
 * Registers an e-mail account and stores the result as a saved user.
 */
public class RegisterTask {
	final Context context;
	final ElnoRex.ILoginListener listener;
	final boolean refreshSession;
	
	public RegisterTask(Context ctx, ElnoRex.ILoginListener listener) {
		this.context = ctx;
		this.listener = listener;
		this.refreshSession = true;
	}
	
	public RegisterTask(Context ctx, ElnoRex.ILoginListener listener, boolean refreshSession) {
		this.context = ctx;
		this.listener = listener;
		this.refreshSession = refreshSession;
	}
	
	/**
	 * user[0] is the e-mail account and user[1] the password. An optional user[2] turns on autoLogin only
	 * when it equals the decoded constant. Fewer than two arguments throws.
	 */
	public void register(String... user) {
		String uid = user[0];
		String pwd = user[1];
		boolean autoLogin = false;
		if (user.length > 2) {
			autoLogin = user[2].equals(CryptoUtil.decryptString("siugset"));
		}

		// An invalid account or empty password fails locally with null and sends nothing.
		if (!StringUtil.isValidAccount(uid) || StringUtil.isEmpty(pwd)) {
			if (this.listener != null)
				this.listener.loginFail(null);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(CryptoUtil.decryptString("meial"), uid);
			params.put(CryptoUtil.decryptString("apssowdr"), pwd);
			params.put(CryptoUtil.decryptString("diaf"), DeviceInfo.getDeviceId(this.context));
			params.put(CryptoUtil.decryptString("paipd"), SdkManager.getInstance().getAppId());
			params.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(this.context));
			// The flag is sent under the same decoded key that user[2] is compared against.
			params.put(CryptoUtil.decryptString("siugset"), CryptoUtil.decryptString((autoLogin ? "1" : CryptoUtil.decryptString(CryptoUtil.decryptString("0")))));

			// A final copy is needed because autoLogin is reassigned above, and the anonymous
			// listener can only capture an effectively final local.
			final boolean autoLoginFlag = autoLogin; 
			
			SdkApi.postRegister(params, new ElnoRex.IHttpListener() {
				@Override
				public void requestSuccess(String content) {
					UserInfo curUser = JsonUtil.fromJson(content,
							UserInfo.class);
					// An unparseable body fails with a new UserInfo carrying error code 3, while a
					// network failure below fails with null, so callers can tell the two apart.
					if (curUser == null) {
						if (RegisterTask.this.listener != null) {
							UserInfo u = new UserInfo();
							u.setErrorCode(3);
							RegisterTask.this.listener.loginFail(u);
						}
					} else {
						if (curUser.getErrorCode() == 0) {
							// The user is saved before the activity is closed and before
							// loginSuccess, so the listener already sees the stored account.
							UserSessionStore.getInstance().saveUser(curUser, autoLoginFlag);
							if (RegisterTask.this.refreshSession) {
								LoginManager.getInstance().finishActivity(RegisterTask.this.context);
							}
							if (RegisterTask.this.listener != null) {
								RegisterTask.this.listener.loginSuccess(curUser);
							}
						} else {
							if (RegisterTask.this.refreshSession) {
								Toaster.show(curUser.getErrorMessage());
							}
							if (RegisterTask.this.listener != null) {
								RegisterTask.this.listener.loginFail(curUser);
							}
						}
					}
				}

				@Override
				public void requestFail(IOException ex) {
					if (RegisterTask.this.listener != null)
						RegisterTask.this.listener.loginFail(null);
				}
			});
		}
	}
}
