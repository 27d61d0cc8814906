/*
 * Hosts the game and bridges it to the ElnoRex SDK. onCreate first clears cached files and stored
 * keys once per app version, then keeps the screen on and hides the system bars, hiding them again
 * whenever focus returns. Game-side calls such as sdkInit, login, pay and submitExtraData parse
 * "#"-separated strings and forward the work to ElnoRex's main-thread runner. The SDK's init and
 * login results go back to Lua functions through GameHelper. sdkInit must run before login, since
 * only sdkInit creates the callback objects that login passes on.
 */
package com.elnorex.android.gp;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.game.tos.CryptoUtil;
import com.game.tos.ElnoRex;
import com.game.tos.model.OrderInfo;
import com.game.tos.model.RoleInfo;
import com.game.tos.model.UserInfo;
import com.game.tos.sdk.PrefsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class MainActivity extends GameActivity {
    /**
     * Static, so the debug-log switch in sdkInit happens only on the first call in the process.
     * Callbacks are created once per activity instance, also when it is recreated in the process.
     */
    private static boolean firstSdkInit = true;
    /**
     * Counts init failures across the process; it is never reset, even after a success.
     */
    private static int initTimes = 0;
    ElnoRex.IInitListener initCallback;
    ElnoRex.ILoginListener loginCallBack;

    /**
     * Last user reported to the game; null means the next login success counts as a first login.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so files and stored values are removed before the base
        // activity starts.
        cleanCache();
        super.onCreate(savedInstanceState);

//      应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUI();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Bars brought back by a swipe or by another window are hidden again once focus
            // returns.
            hideSystemUI();
        }
    }

    /**
     * 隐藏系统导航
     */
    private void hideSystemUI(){


        // API 30 and later use WindowInsetsController; older releases fall back to the system UI
        // visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
                insetsController.hide(WindowInsets.Type.navigationBars());
                insetsController.hide(WindowInsets.Type.captionBar());
                // Swiped-in bars show only briefly and then hide again on their own.
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            }
        } else {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }


    /**
     * 依据游戏版本清理游戏产生的缓存文件
     */
    private void cleanCache() {
        int versionCode = getCurrentVersionCode();
        // The key ends in the version code, so each new version code gives a new key; for example,
        // codes 5 and 6 yield different keys, and cleanup runs once per version. A failed version
        // lookup gives 0.
        String key = CryptoUtil.decryptString("achc_elcae_nlfga_") + versionCode;
        String keyTime = PrefsUtil.getString(this, key, "");

        // An empty stored value means this version has not been cleaned yet.
        if (TextUtils.isEmpty(keyTime)) {
//          删除cocos保存的缓存值
            deleteCocosCacheKeys(new String[]{
                    CryptoUtil.decryptString("altsdev_reisno"),
                    CryptoUtil.decryptString("olac_levsroin"),
                    CryptoUtil.decryptString("olac_lrt_yevsroin"),

                    CryptoUtil.decryptString("nitiv_reisno"),
                    CryptoUtil.decryptString("nitiiz_pniedx"),
                    CryptoUtil.decryptString("nitie_axv_reisno"),
                    CryptoUtil.decryptString("odnwi_inztpin_mu"),
            });

//          删除游戏的缓存目录
            String[] cacheDirList = {
                    CryptoUtil.decryptString("saesst"),
                    CryptoUtil.decryptString("rtvyre"),
                    CryptoUtil.decryptString("ovcie"),
                    CryptoUtil.decryptString("izp"),
                    CryptoUtil.decryptString("sUreeDaflu.tmxl"),
            };
            for (int i = 0; i < cacheDirList.length; i++) {
                // Each name is resolved under the app's files directory; a failed deletion is
                // ignored and the loop goes on.
                deleteDir(new File(getFilesDir().getAbsolutePath()+File.separator+cacheDirList[i]));
            }

            // Storing the time marks this version as done, so later launches skip the cleanup.
            PrefsUtil.putString(this, key, ""+System.currentTimeMillis());
        }
    }
    /**
     * Deletes depth first, children before the directory itself, and stops at the first child that
     * cannot be removed. A null argument gives false, and a missing path gives false from delete.
     */
    private boolean deleteDir(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // requireNonNull throws if list returns null, as it does when the directory cannot
                // be read.
                for (int i = 0; i < Objects.requireNonNull(children).length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else {
            return false;
        }
    }
    private void deleteCocosCacheKeys(String[] keys) {
        SharedPreferences preferences = getSharedPreferences(CryptoUtil.decryptString("oCoc2sxdrPfeFslie"), MODE_PRIVATE);// 数据存储
        SharedPreferences.Editor editor = preferences.edit();
        for (String k : keys) {
            editor.remove(k);
        }
        // apply writes in the background; removing keys that were never stored has no effect.
        editor.apply();
    }

    /**
     * 获取版本号
     */
    private int getCurrentVersionCode() {
        int versionCode = 0;
        try {
            // Any failure leaves 0 as the version code.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception exception) {
            Log.e(TAG, Objects.requireNonNull(exception.getMessage()));
        }
        return versionCode;
    }

    private void sdkCallLuaFunc(String luaFunName, int type, String msg) {
        // Every Lua call is handed to ElnoRex's runOnMainThread rather than made on the callback's
        // own thread.
        ElnoRex.getInstance().runOnMainThread(() -> GameHelper.callLuaFunction(luaFunName, type, msg));
    }

    private void initSdkCallback() {
        initCallback = new ElnoRex.IInitListener() {

            @Override
            public void initSuccess(String customDesc) {
                sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaIkint"), 0, "1");
            }

            @Override
            public void initFail(String errorDesc) {  // 初始化,0:成功,1:初始化失败，2:账号切换成功
                // Trace: the first and second failures bring initTimes to 1 and 2 and call sdkInit
                // again; the third brings it to 3 and reports type 1 with the SDK's error text to
                // Lua.
                initTimes++;
                if (initTimes < 3) {  // 前两次初始化失败时重新初始化,第三次失败再调用游戏里的初始化回调
                    sdkInit();
                } else {
                    sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaIkint"), 1, errorDesc);
                }
            }

        };


        loginCallBack = new ElnoRex.ILoginListener() {

            @Override
            public void loginSuccess(UserInfo info) {
                // Joined with "#" below in this order: user id, token, token expiry, channel, then
                // two fixed values.
                String[] callbackInfo = {
                        info.getUserId(),
                        info.getToken(),
                        info.getTokenExpire(),
                        getChannel(),
                        CryptoUtil.decryptString("051"),
                        CryptoUtil.decryptString("nardiod"),
                };

                String callBackMessage = String.join("#", callbackInfo);
                // login resets user to null, so the first success after it is reported with type
                // 1.
                if (user == null) {  // 第一次登录
                    user = info;
                    sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaLkgoni"), 1, callBackMessage);

                } else {  // 已登录后切换到其他账号
                    // A success for a different user id counts as a switch and is reported with
                    // type 2; the same id again sends nothing.
                    if (!user.getUserId().equals(info.getUserId())) {
                        user = info;
                        sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaSkiwctAhccuotn"), 2, callBackMessage);
                    }
                }

            }

//      type → 0,失败  1,成功
            @Override
            public void loginFail(UserInfo info) {
                // Failure and error both report type 0 with the same message, so Lua cannot tell
                // them apart.
                sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaLkgoni"), 0, CryptoUtil.decryptString("oLig nafli"));
            }

            @Override
            public void loginError() {
                sdkCallLuaFunc(CryptoUtil.decryptString("dsBkcaLkgoni"), 0, CryptoUtil.decryptString("oLig nafli"));
            }
        };

    }


    @Override
    protected void onResume() {
        super.onResume();
        ElnoRex.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ElnoRex.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are dropped before the SDK is told that the activity is ending.
        initCallback = null;
        loginCallBack = null;
        ElnoRex.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public String getChannel() {
        return CryptoUtil.decryptString("305");
    }

    @Override
    public void sdkInit() {
        if (firstSdkInit) {
            firstSdkInit = false;
            ElnoRex.getInstance().enableDebugLog(true);
        }
        if (initCallback == null) {
            initSdkCallback();
        }
        // Passes this instance's listener; while initTimes is below 3, a failure
        // calls back into this method.
        ElnoRex.getInstance().init(this,
                CryptoUtil.decryptString("051"),
                CryptoUtil.decryptString("a408c92b1ef2d17f14fe364f850db998"),
                initCallback);
    }

    @Override
    public void login() {
        user = null;
        // Login starts on ElnoRex's main-thread runner, using the listener built in sdkInit.
        ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().login(MainActivity.this, loginCallBack));
    }

    @Override
    public void submitExtraData(String info) {
        String[] roleInfo = info.split("#");
        // Field 0 chooses the tracking type, and fields up to 8 are read by index. At least 9
        // fields are needed even for types the switch ignores, because the role is built first;
        // fewer throw ArrayIndexOutOfBoundsException, and a non-numeric field 0 throws
        // NumberFormatException.
        int dataType = Integer.parseInt(roleInfo[0]);
        RoleInfo role = new RoleInfo(
                roleInfo[3],
                roleInfo[4],
                roleInfo[1],
                roleInfo[2],
                roleInfo[6],
                roleInfo[8]
        );
        ElnoRex.getInstance().runOnMainThread(() -> {
            // Types 2, 3 and 4 each record the role first and then signup, login or level-up;
            // field 6 goes with login and level-up. Other types do nothing.
            switch (dataType) {
                case 2:
                    ElnoRex.getInstance().trackRole(this, role);
                    ElnoRex.getInstance().trackSignup(this);
                    break;
                case 3:
                    ElnoRex.getInstance().trackRole(this, role);
                    ElnoRex.getInstance().trackLogin(this, roleInfo[6]);
                    break;
                case 4:
                    ElnoRex.getInstance().trackRole(this, role);
                    ElnoRex.getInstance().trackLevelup(this, roleInfo[6]);
                    break;
            }
        });
    }

    @Override
    public void pay(String info) {
        // Fields 0 to 6 are read, so at least 7 are needed. Field 4 must parse as a float, and
        // field 3 is passed as-is and also turned into the store product id.
        String[] payInfo = info.split("#");
        OrderInfo order = new OrderInfo(
                payInfo[0],
                payInfo[1],
                payInfo[2],
                payInfo[3],
                getIabSkuId(payInfo[3]),
                Float.parseFloat(payInfo[4]),
                payInfo[6],
                payInfo[5]
        );

        ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().pay(this,
                order,
                new ElnoRex.IPayListener() {
                    @Override
                    public void paySuccess(String s) {

                    }

                    @Override
                    public void payFail(String s) {

                    }

                    @Override
                    public void payError(String s) {

                    }

                    @Override
                    public void payClose(String s) {

                    }
                }));
    }

    private String getIabSkuId(String inAppId) {
        String[] inAppIdSplit = inAppId.split("_");
        // Example: with inAppId "gem_pack_60" and package "com.elnorex.android.gp", the result is
        // "com.elnorex.android.gp.60"; an id with no underscore is used whole.
        return getApplicationInfo().packageName + "." + inAppIdSplit[inAppIdSplit.length - 1];
    }

    @Override
    public void payok(String data) {
        String[] payInfo = data.split("#");
        // Expects at least three "#"-separated fields.
        ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().trackPurchase(this, payInfo[0], payInfo[1], payInfo[2]));
    }

    @Override
    public void switchAccount() {
        ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().switchAccount(this));
    }

    @Override
    public void sdkevent(String event) {
        super.sdkevent(event);
        // Null or empty events reach the base class but are not tracked; other events are sent
        // with an empty attribute map.
        if (event != null && event.length() > 0) {
            ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().trackEvent(this, event, new HashMap<>()));
        }
    }

    @Override
    public void reviewApp() {
        ElnoRex.getInstance().runOnMainThread(() -> ElnoRex.getInstance().review(this));
    }

    @Override
    public String getSdkUserAgent() {
        return ElnoRex.getInstance().getUserAgent(this);
    }


    @Override
    public String getIdfa() {
        return ElnoRex.getInstance().getIdfa(this);
    }

    @Override
    public boolean isSwitchAccount() {  // 当前平台是否支持切换账号
        // Tells the game that this platform supports account switching, which loginSuccess reports
        // with type 2.
        return true;
    }
}
