/*
 * Holds the SDK's process-wide state in one lazily created singleton and routes game calls for
 * init, login, payment, role reporting, review, exit and loading indicators to helper managers.
 * init stores the activity and credentials and marks the SDK initialized only when the
 * SdkInitializer callback succeeds; pay, reportRole and the floating assistant do nothing until
 * that flag is set and a login has succeeded. Login results pass through internalLoginListener,
 * which records the user, sets up the assistant and analytics user ids, then forwards to the
 * caller's listener. release tears down login, assistant, payment and image cache state.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.ElnoRex;
import com.game.tos.model.AppInfo;
import com.game.tos.model.OrderInfo;
import com.game.tos.model.RoleInfo;
import com.game.tos.model.UserInfo;
import com.game.tos.view.ServiceCenterActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class SdkManager {

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * constructed instance.
	 */
	private static volatile SdkManager instance;
	public Activity activity;
	private String appId;
	private String appKey;
	private String userId;
	private boolean initialized;
	private boolean loggedIn;
	private Map<String, Object> extras;
	private RoleInfo roleInfo;
	/**
	 * Bound to the main looper, so runnables posted through it run on the UI thread whichever
	 * thread posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private KProgressHUD progressHud;
	private AppInfo appInfo;
	private ElnoRex.ILoginListener loginListener;
	private FloatAssistant assistant;

	private SdkManager() {
	}

	private void createProgressHud(Context context) {
		progressHud = KProgressHUD.create(context).setCancellable(false).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel(ResourceUtil.getString(context, R.string.gsotacgx));
	}

	private static void onReviewComplete(Task<Void> task) {
		Logger.logDebug(CryptoUtil.decryptString("alnuhceRivwelFwof nisiehd"));
	}

	/**
	 * When the review info request fails, the app falls back to AppActions.rateApp instead of
	 * showing the in-app review flow.
	 */
	private static void handleReviewRequest(Task<ReviewInfo> task, ReviewManager reviewManager, Activity activity, Task<?> innerTask) {
		if (task.isSuccessful()) {
			Logger.logDebug(CryptoUtil.decryptString("eruqseRtveeiFwol wusccsefslu"));
			ReviewInfo reviewInfo = task.getResult();
			Task<Void> flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);
			flowTask.addOnCompleteListener(SdkManager::onReviewComplete);
		} else {
			Logger.logWarning(CryptoUtil.decryptString("eruqseRtveeiFwol waflide"));
			AppActions.rateApp(activity);
		}
	}

	public static SdkManager getInstance() {
		if (instance == null) {
			synchronized (SdkManager.class) {
				if (instance == null) {
					instance = new SdkManager();
				}
			}
		}
		return instance;
	}

	private void showLoadingOnActivity() {
		if (activity != null) {
			createProgressHud(activity);
		}
	}

	public String getAppId() {
		return appId;
	}

	public void requestReview(Activity activity) {
		ReviewManager reviewManager = ReviewManagerFactory.create(activity);
		Task<ReviewInfo> task = reviewManager.requestReviewFlow();
		task.addOnCompleteListener(completedTask -> handleReviewRequest(task, reviewManager, activity, completedTask));
	}

	public void login(Context context, ElnoRex.ILoginListener loginListener) {
		// The caller's listener is stored and LoginManager receives internalLoginListener, so
		// every login result updates this object's state before the caller sees it.
		this.loginListener = loginListener;
        LoginManager.getInstance().login(context, internalLoginListener);
	}

	public void pay(Context context, OrderInfo order, ElnoRex.IPayListener listener) {
		// Calls made before init succeeds or before login are dropped silently, and the listener
		// is never called.
		if (initialized && loggedIn) {
			GooglePayManager.getInstance().startPay(context, order, listener);
		}
	}

	public void reportRole(Context context, RoleInfo role) {
		if (initialized && loggedIn && role != null) {
			roleInfo = role;
			RoleReporter roleReporter = new RoleReporter(context);
			roleReporter.reportRole(role.getRoleId(), role.getRoleName(), role.getZoneId(), role.getZoneName(), role.getRoleLevel(), role.getRoleVipLevel());
		}
	}

	public void showExitDialog(Context context, String title, String message, ElnoRex.IExitListener exitListener) {
		// The assistant is paused while the dialog shows; confirming reports success and then
		// releases the SDK, while cancelling resumes the assistant first.
		pauseAssistant();
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ResourceUtil.getString(context, R.string.ortysmva), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (exitListener != null) {
							exitListener.exitSuccess("");
						}
						release();
					}
				})
				.setNegativeButton(ResourceUtil.getString(context, R.string.wtytyjja), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resumeAssistant();
						if (exitListener != null) {
							exitListener.exitCancel();
						}
					}
				})
				.create().show();
	}

	public void init(Context context, String appId, String appKey, ElnoRex.IInitListener listener) {
		if (initialized) {
			if (listener != null) {
				listener.initSuccess("");
			}
			return;
		}
		// Fails only when both ids are empty; appId "a" with an empty appKey passes this check.
		if (context == null || (StringUtil.isEmpty(appId) && StringUtil.isEmpty(appKey))) {
			if (listener != null) {
				listener.initFail(CryptoUtil.decryptString("octnxe tsin lu lroa ppdi/ a ppek ysie pmyt"));
			}
			return;
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.appId = appId;
		this.appKey = appKey;
		String deviceInfo = DeviceInfo.getDeviceInfo(context);
		HttpClientHelper.setAuthToken(Uri.encode(deviceInfo));
		SdkInitializer sdkInitializer = new SdkInitializer(this.activity, new ElnoRex.IInitListener() {
			@Override
			public void initFail(String message) {
				if (listener != null) {
					listener.initFail(message);
				}
			}

			@Override
			public void initSuccess(String message) {
				// initialized is set only here, so a failed initializer leaves the SDK
				// uninitialized and a later init call tries again.
				initialized = true;
				UserSessionStore.getInstance().load(activity);
				if (listener != null) {
					listener.initSuccess("");
				}
			}
		});
		sdkInitializer.init();
	}

	public void setAppInfo(AppInfo appBaseInfo) {
		this.appInfo = appBaseInfo;
	}

	public void sendPushTag(String key, String value) {
	}

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	public void runOnUiThread(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		} else if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	public void postDelayed(Runnable runnable, long delay) {
		Handler handler = this.handler;
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(runnable, delay);
	}

	public void disablePush(boolean enable) {
	}

	public String getAppKey() {
		return appKey;
	}

	public void showLoading(Context context) {
		// Dismisses any current HUD before the field is replaced, so the old indicator is not left
		// on screen with nothing referring to it.
		hideLoading();
		if (context != null) {
			createProgressHud(context);
		} else {
			showLoadingOnActivity();
		}
		if (progressHud != null && !progressHud.isShowing()) {
			progressHud.show();
		}
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	public String getPushUid() {
		return "";
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void hideLoading() {
		if (progressHud != null && progressHud.isShowing()) {
			progressHud.dismiss();
		}
	}

	public boolean isStoreOpen() {
		// False when no app info is set or its store status equals 2.
		return appInfo != null && appInfo.getStoreStatus() != 2;
	}

	public boolean isAssistantEnabled() {
		// Needs app info with assistant flag 1 and store status other than 2; loginSuccess checks
		// it before creating the assistant.
		return appInfo != null && appInfo.getAssativeOpen() == 1 && appInfo.getStoreStatus() != 2;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isTestMode() {
		return false;
	}

	public boolean isRestricted() {
		return false;
	}

	public boolean needsSupportMail() {
		// True when no app info is set yet; otherwise needs store status other than 2 and a
		// non-empty support mail.
		return appInfo == null || (appInfo.getStoreStatus() != 2 && !StringUtil.isEmpty(appInfo.getSupportMail()));
	}

	public void onStartup() {
	}

	public void pauseAssistant() {
		if (initialized && activity != null && assistant != null) {
			assistant.pause();
		}
	}

	public void resumeAssistant() {
		if (initialized && activity != null && assistant != null) {
			assistant.resume();
		}
	}

	public void release() {
		// Login and assistant teardown happen only after a successful init; payment disposal and
		// the image cache clear run regardless. Nulling the assistant lets a later login build a
		// new one.
		if (initialized) {
			LoginManager.getInstance().release();
			if (assistant != null) {
				assistant.destroy();
				assistant = null;
			}
		}
		GooglePayManager.getInstance().dispose();

		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	public void openServiceCenter() {
		// Uses the activity stored by init, so it must run after init.
		Intent intent = new Intent(activity, ServiceCenterActivity.class);
		activity.startActivity(intent);
	}

	private final ElnoRex.ILoginListener internalLoginListener = new ElnoRex.ILoginListener() {
		@Override
		public void loginError() {
			if (loginListener != null) {
				loginListener.loginError();
			}
		}

		@Override
		public void loginFail(UserInfo user) {
			if (loginListener != null) {
				loginListener.loginFail(user);
			}
		}

		@Override
		public void loginSuccess(UserInfo user) {
			if (user != null) {
				userId = user.getUserId();
				// Read before loggedIn is set, so it is true only for the first successful login
				// in this instance's lifetime; GooglePayManager is initialized just that once.
				boolean firstLogin = !loggedIn;
				loggedIn = true;
				// Created only while no assistant exists, so repeated logins reuse one.
				if (isAssistantEnabled() && assistant == null) {
					assistant = new FloatAssistant(activity);
					assistant.resume();
				}
				AppsFlyerLib.getInstance().setCustomerUserId(userId);
				FirebaseAnalytics.getInstance(activity).setUserId(userId);
				if (loginListener != null) {
					loginListener.loginSuccess(user);
				}
				if (firstLogin) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GooglePayManager.getInstance().init(activity);
						}});
				}
			}
		}
	};
}
