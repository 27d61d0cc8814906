/*
 * Bridges the native game code to Java: the native side calls the static sdkCallFunc and callFunc
 * with a method name and four generic arguments. Each routes that name through an if-else chain to
 * the GameActivity stored by init or to a device query. sdkCallFunc answers with an int and
 * callFunc with a string, and both catch any exception, log the method name and return a fallback.
 * callLuaFunction sends results back the other way through the native method. init must run before
 * any dispatch, since every branch that touches the activity reads sActivity.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

public class GameHelper {
    private static GameHelper instance;

    /**
     * Lazily created instance; all the work of this class is done in static methods, so the
     * instance carries no state.
     */
    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    /**
     * Shared target of every dispatch, set by GameActivity.onCreate through init; the SDK branches
     * cast it to GameActivity, so a null or different Activity makes them throw inside the try.
     */
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        GameHelper.sActivity = activity;
    }

    /**
     * Only logs the language, key length and id; a null key array throws from the length read.
     */
    public static void speechRecognize(String lang, byte[] merPubKey, int authId) {
        Log.v(TAG, lang + "==" + merPubKey.length + "===" + authId);

    }

    /**
     * Sends a result back into the native side through nativeCallLuaFunc.
     */
    public static void callLuaFunction(String strResult, int extraInt, String extraStr) {
        nativeCallLuaFunc(strResult, extraInt, extraStr);
    }

    public static int sdkCallFunc(String method, String strData, int extraInt, float extraFloat, String extraString) {
        // -1 is the answer for unknown names, for calls that only trigger an action, and when an
        // exception is caught.
        int ret = -1;
        Log.d(TAG, "== sdkCallFunc ==" + method + ",arg1:" + strData + ",arg2:" + String.valueOf(extraInt) + ",arg3:" + String.valueOf(extraFloat) + ",arg4:" + extraString);
        try {
            // Names are matched exactly and case-sensitively; a null method throws here, is caught
            // and returns -1.
            if (method.equals("login")) {
                ((GameActivity) GameHelper.sActivity).login();
            }else if (method.equals("sdkInit")) {
                ((GameActivity) GameHelper.sActivity).sdkInit();
            }else if(method.equals("switchAccount")){
                ((GameActivity) GameHelper.sActivity).switchAccount();
            }else if(method.equals("isSwitchAccount")){
               // Boolean queries are encoded as 1 for true and 0 for false, apart from the -1
               // fallback.
               return ((GameActivity) GameHelper.sActivity).isSwitchAccount()?1:0;
            }else if(method.equals("isShowAccountCenter")){
               return ((GameActivity) GameHelper.sActivity).isShowAccountCenter()?1:0;
            }else if(method.equals("showAccountCenter")){
                ((GameActivity) GameHelper.sActivity).showAccountCenter();
            }else if (method.equals("exit")) {
                ((GameActivity) GameHelper.sActivity).exit();
            }else if (method.equals("sdkexit")) {
                ((GameActivity) GameHelper.sActivity).sdkexit();
            } else if (method.equals("submitExtraData")) {
                ((GameActivity) GameHelper.sActivity).submitExtraData(strData);
            }else if (method.equals("pay")) {
                ((GameActivity) GameHelper.sActivity).pay(strData);
            }else if (method.equals("payok")) {
                ((GameActivity) GameHelper.sActivity).payok(strData);
            }else if (method.equals("TrackingIO_event")) {
                ((GameActivity) GameHelper.sActivity).trackingIOEvent(strData,extraString);
            }else if (method.equals("freeSpace")) {
                // Space values are narrowed to int by the cast before they are returned.
                ret = (int) ApiForCocos2d.freeSpace();
            } else if (method.equals("totalSpace")) {
                ret = (int) ApiForCocos2d.totalSpace();
            } else if (method.equals("wifiState")) {
                // Answers WifiManager's state code, for example 3 for enabled; a null manager
                // throws and leaves -1.
                ret = ((GameActivity) GameHelper.sActivity).getWifiManager().getWifiState();
            } else if (method.equals("signalStrength")) {
                // Signal and battery read the statics cached by GameActivity's listeners, so both
                // answer 0 until the first update.
                ret = GameActivity.getSignalStrength();
            } else if (method.equals("batteryLevel")) {
                ret = GameActivity.getBatteryLevel();
            } else if (method.equals("openUrl")) {
                // strData is the URI to open; if no app handles ACTION_VIEW, startActivity throws
                // and the catch returns -1.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(strData));
                sActivity.startActivity(it);
            }else if (method.equals("sdklog")) {
                ((GameActivity) GameHelper.sActivity).sdklog(strData);
            }else if (method.equals("sdkevent")) {
                ((GameActivity) GameHelper.sActivity).sdkevent(strData);
            }else if (method.equals("reviewApp")) {
                ((GameActivity) GameHelper.sActivity).reviewApp();
            } else {
                // Unknown names are only logged, and the caller gets -1.
                Log.i(TAG, "sdkCallFunc_todo==" + method);
            }
        } catch (Exception e) {
            // Any failure, including a missing or mistyped activity, ends here; only the method
            // name is logged, not the exception.
            Log.i(TAG, "Exception===" + method);
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public static String callFunc(String method, String strData, int extraInt, float extraFloat, String extraString) {
        // "" is the answer for names with no return value, such as bindPhone, and for the fixed
        // empty entries.
        String ret = "";
        Log.d("gamecore", "== callFunc ==" + method + ",arg1:" + strData + ",arg2:" + String.valueOf(extraInt) + ",arg3:" + String.valueOf(extraFloat) + ",arg4:" + extraString);
        try {
            if (method.equals("idfa")) {
            	ret = ((GameActivity) GameHelper.sActivity).getIdfa();
            } else if (method.equals("getuiId")) {
                // getuiId and carrier_name always answer an empty string.
                ret = "";
            } else if (method.equals("getDeviceName")) {
                // Formatted as brand_device(model): BRAND b, DEVICE d and MODEL m give "b_d(m)".
                ret = android.os.Build.BRAND + "_" + android.os.Build.DEVICE + "(" + android.os.Build.MODEL + ")";
            } else if (method.equals("ip")) {
                ret = Formatter.formatIpAddress(((GameActivity) GameHelper.sActivity).getWifiManager().getConnectionInfo().getIpAddress());
            } else if (method.equals("app_name")) {
                ret = ((GameActivity) GameHelper.sActivity).getApplicationName();
            } else if (method.equals("package_name")) {
                ret = sActivity.getPackageName();
            } else if (method.equals("package_version")) {
                // versionName from the package info; if the lookup throws, the catch turns the
                // answer into "error".
                ret = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
            } else if (method.equals("system_version")) {
                ret = "android_" + android.os.Build.VERSION.RELEASE;
            } else if (method.equals("carrier_name")) {
                ret = "";
            } else if (method.equals("channel")) {
            	ret = ((GameActivity) GameHelper.sActivity).getChannel();
            } else if (method.equals("bindPhone")) {
                ((GameActivity) GameHelper.sActivity).bindPhone(strData, extraString);
            } else if (method.equals("getBindPhone")) {
                ret = ((GameActivity) GameHelper.sActivity).getBindPhone();
            } else if(method.equals("getSdkUserAgent")){
                ret = ((GameActivity) GameHelper.sActivity).getSdkUserAgent();
            }else if(method.equals("device_language")){
            	ret = ((GameActivity) GameHelper.sActivity).getDeviceLanguage();
            }else{
            	// Names not matched above fall through to the activity's own callFunc, which
            	// answers "" unless a subclass extends it.
            	ret = ((GameActivity) GameHelper.sActivity).callFunc(method, strData, extraInt, extraFloat, extraString);
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception===" + method);
            // Failures answer "error" instead of "", so callers can tell a failure from an empty
            // result.
            ret = "error";
        }
        return ret;
    }

    /**
     * Implemented in native code; calling it before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native void nativeCallLuaFunc(String strResult, int extraInt, String extraStr);

    private static String TAG = "cocos2dx";

}
