/*
 * Offers one facade that the game calls for SDK features. Initialization, login, payment, role
 * reporting, exit dialogs, push, lifecycle hooks and review requests all forward to the SdkManager
 * singleton, and results return through the listener interfaces declared here. The track methods
 * send each event twice, to AppsFlyer and to Firebase Analytics, and map the same values onto each
 * library's parameter names. Apart from its lazily created instance the facade holds no state;
 * install attribution data is stored and read back through SdkManager.
 */
package com.game.tos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.game.tos.model.OrderInfo;
import com.game.tos.model.RoleInfo;
import com.game.tos.model.UserInfo;
import com.game.tos.sdk.DeviceInfo;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏接入管理入口
 *
 * @summary
 */
public class ElnoRex {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ElnoRex instance;

    /**
     * The listener interfaces declared from here on are handed unchanged to the matching
     * SdkManager calls.
     */
    public interface IInitListener {
        void initSuccess(String code);

        void initFail(String code);
    }

    public interface ILoginListener {
        void loginSuccess(UserInfo user);

        void loginFail(UserInfo user);

        void loginError();
    }

    public interface IPayListener {
        void paySuccess(String msg);

        void payClose(String msg);

        void payError(String msg);

        void payFail(String msg);
    }

    public interface IExitListener {
        void exitSuccess(String msg);

        void exitCancel();
    }

    public interface IBaseListener {
        void success(String msg);

        void fail(String msg);
    }

    public interface IHttpListener {
        void requestSuccess(String result);

        void requestFail(IOException exception);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ElnoRex() {

    }

    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ElnoRex getInstance() {
        if (instance == null) {
            synchronized (ElnoRex.class) {
                if (instance == null) {
                    instance = new ElnoRex();
                }
            }
        }
        return instance;
    }

    /**
     * 获取推送uid
     *
     * @return String
     * @summary
     */
    public String getPushUid() {
        return SdkManager.getInstance().getPushUid();
    }

    /**
     * 发送推送标签
     *
     * @param key   key
     * @param value value
     * @summary
     */
    public void sendPushTag(String key, String value) {
        SdkManager.getInstance().sendPushTag(key, value);
    }

    /**
     * 禁止推送
     *
     * @param enable enable
     * @summary
     */
    public void disablePush(boolean enable) {
        SdkManager.getInstance().disablePush(enable);
    }

    /**
     * 是否可以接受推送
     *
     * @return boolean
     * @summary
     */
    public boolean isPushNotificationEnable() {
        return SdkManager.getInstance().isTestMode() && SdkManager.getInstance().isRestricted();
    }

    /**
     * 获得sdk的版本
     *
     * @return String版本
     * @summary
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * 获取用户的唯一标示符
     *
     * @param context 请传入可用的上下文对象
     * @return String设备id
     * @summary
     */
    public String getIdfa(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * 获得系统信息（用户数据）
     *
     * @param context 请传入可用的上下文对象
     * @summary
     */
    public String getUserAgent(Context context) {
        return DeviceInfo.getDeviceInfo(context);
    }

    /**
     * Forwards to SdkManager's startup hook; this method does not check whether init has run.
     */
    public void onCreate() {
        SdkManager.getInstance().onStartup();
    }

    /**
     * 开启或关闭调试日志
     *
     * @summary
     */
    public void enableDebugLog(boolean enable) {
        Logger.setEnabled(enable);
    }

    /**
     * 初始化sdk
     *
     * @param activity activity
     * @summary
     */
    public void init(Context activity, String code, String key, IInitListener iInitListener) {
        // The outcome of init arrives through iInitListener, not a return value; code and key are
        // passed on without being read here.
        SdkManager.getInstance().init(activity, code, key, iInitListener);
    }

    /**
     * 执行登录操作
     *
     * @summary
     */
    public void login(Context context, ILoginListener iLoginListener) {
        SdkManager.getInstance().login(context, iLoginListener);
    }

    /**
     * 执行支付流程
     *
     * @param orderInfo  对应OrderInfo类
     * @param payListener 支付回调监听，当支付流程成功或失败时会调用
     * @summary
     */
    public synchronized void pay(Context activity, OrderInfo orderInfo, IPayListener payListener) {
        // synchronized on the facade instance, so only one thread at a time enters SdkManager.pay;
        // the payment outcome is reported through payListener.
        SdkManager.getInstance().pay(activity, orderInfo, payListener);
    }

    /**
     * game上报玩家角色信息
     *
     * @param roleInfo 角色信息对象
     * @summary
     */
    public void trackRole(Context activity, RoleInfo roleInfo) {
        SdkManager.getInstance().reportRole(activity, roleInfo);
    }

    /**
     * 弹出退出对话框
     *
     * @param exitListener 响应监听
     * @summary
     */
    public void exit(Context activity, IExitListener exitListener) {
        // The default dialog has an empty title and takes its message from the string resource
        // R.string.vurhokru.
        SdkManager.getInstance().showExitDialog(activity, "", ResourceUtil.getString(activity, R.string.vurhokru), exitListener);
    }

    /**
     * 弹出退出对话框
     *
     * @param exitListener 响应监听
     * @summary
     */
    public void exit(Context activity, String title, String message, IExitListener exitListener) {
        SdkManager.getInstance().showExitDialog(activity, title, message, exitListener);
    }

    /**
     * appsflyer统计注册事件
     *
     * @param activity context
     * @summary
     */
    public void trackSignup(Context activity) {
        // A signup is logged with no parameters to both libraries, as AppsFlyer's
        // COMPLETE_REGISTRATION and Firebase's SIGN_UP.
        AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.COMPLETE_REGISTRATION, null);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
    }

    /**
     * appsflyer统计登录事件
     *
     * @param context context
     * @summary
     */
    public void trackLogin(Context context, String roleLevel) {
        // The level string goes to AppsFlyer under LEVEL and to Firebase under Param.LEVEL, so
        // both services see the same value for one login.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.LEVEL, roleLevel);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, eventValues);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, roleLevel);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    /**
     * appsflyer统计角色等级提升事件
     *
     * @param context context
     * @summary
     */
    public void trackLevelup(Context context, String roleLevel) {
        // Same dual logging as trackLogin, with LEVEL_ACHIEVED and LEVEL_UP as the event names.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.LEVEL, roleLevel);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValues);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, roleLevel);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    /**
     * appsflyer统计完成新手引导事件
     *
     * @param context context
     * @summary
     */
    public void trackFinishGuide(Context context, String guideName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.TUTORIAL_ID, guideName);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValues);

        Bundle bundle = new Bundle();
        // On the Firebase side the guide name is stored under Param.INDEX, while AppsFlyer gets it
        // as TUTORIAL_ID.
        bundle.putString(FirebaseAnalytics.Param.INDEX, guideName);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    /**
     * appsflyer统计达成成就事件
     *
     * @param context context
     * @summary
     */
    public void trackFinishAchievement(Context context, String achievementId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.ACHIEVEMENT_ID, achievementId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, eventValues);


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, achievementId);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
    }

    /**
     * appsflyer统计买成功事件
     *
     * @param context context
     * @summary
     */
    public void trackPurchase(Context context, String price, String currency, String productId) {
        Map<String, Object> eventValues = new HashMap<>();
        // price is sent as a string to both services, not parsed as a number; currency and
        // productId pass through unchanged.
        eventValues.put(AFInAppEventParameterName.REVENUE, price);
        eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, productId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValues);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.PRICE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    /**
     * firebase自定义事件
     *
     * @param context context
     * @summary
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // AppsFlyer receives the map as given, while Firebase gets a Bundle of string values built
        // below.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);

        Bundle bundle = null;
        // An empty map leaves the bundle null, so Firebase logs the event with no parameters;
        // otherwise each value is converted with toString, so an Integer 5 becomes "5".
        if (!eventValues.isEmpty()) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                bundle.putString(key, value.toString());
            }
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * firebase自定义事件
     *
     * @param context context
     * @summary
     */
    public void trackEvent(Context context, String eventName) {
        // Passes a new empty map, which reaches AppsFlyer empty and Firebase as a null bundle.
        trackEvent(context, eventName, new HashMap<>());
    }

    /**
     * 切换账号，仅在已初始化且已登录时生效
     *
     * @param context context
     * @summary
     */
    public void switchAccount(Context context) {
        // Does nothing unless SdkManager reports both initialized and logged in; when both hold,
        // it opens SdkManager's service center.
        if (!SdkManager.getInstance().isInitialized() || !SdkManager.getInstance().isLoggedIn()) {
            return;
        }
        SdkManager.getInstance().openServiceCenter();
    }


    /**
     * 安装包数据，用于记录广告追踪数据
     *
     * @param extras 安装包数据
     * @summary
     */
    public void setInstallData(Map<String, Object> extras) {
        // ElnoRexApp's conversion listener calls this with AppsFlyer's conversion map.
        SdkManager.getInstance().setExtras(extras);
    }

    /**
     * 获取安装包数据
     *
     * @return 安装包数据
     * @summary
     */
    public Map<String, Object> getInstallData() {
        return SdkManager.getInstance().getExtras();
    }

    /**
     * 在主线程执行
     *
     * @param runnable runnable
     * @summary
     */
    public void runOnMainThread(Runnable runnable) {
        // Hands the runnable to SdkManager's runOnUiThread.
        SdkManager.getInstance().runOnUiThread(runnable);
    }

    /**
     * Lifecycle hooks for the host activity: pause and resume map to SdkManager's assistant pause
     * and resume, and onDestroy releases SdkManager.
     */
    public void onPause(){
        SdkManager.getInstance().pauseAssistant();
    }

    public void onResume(){
        SdkManager.getInstance().resumeAssistant();
    }

    public void onDestroy(){
        SdkManager.getInstance().release();
    }

    /**
     * 好评
     * */
    public void review(Activity activity){

        // Forwards the activity to SdkManager's review request.
        SdkManager.getInstance().requestReview(activity);
    }
}
