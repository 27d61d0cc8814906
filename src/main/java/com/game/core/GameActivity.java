/*
 * Hosts the Cocos2d-x game activity and supplies the device data and SDK hooks that GameHelper
 * dispatches to by name. Most SDK entry points here are empty defaults returning "" or false,
 * which a subclass can override. onCreate first points GameHelper at this activity. It then
 * registers a battery receiver and a signal-strength listener whose callbacks write static fields.
 * The static getters read those cached values, and onDestroy undoes both registrations.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	/**
	 * Each SDK hook from here down to trackingIOEvent does nothing and answers "" or false, so
	 * GameHelper's dispatch gets those values unless a subclass overrides the method.
	 */
	public void submitExtraData(String paramJSONObject){}
	public String getChannel(){return "";}
	public boolean isShowAccountCenter(){return false;}
	public boolean isSwitchAccount(){return false;}
	public void showAccountCenter(){}
	public String getIdfa(){return "";}
	public void login(){}
	public void sdkInit(){}
	public void switchAccount(){}
	public void exit(){}
	public void sdkexit(){}
	public void pay(String json){}
	public void payok(String json){}
	public String callFunc(String method, String strData, int extraInt, float extraFloat, String extraString){return "";}
	public String getSdkUserAgent(){return "";}
	public void bindPhone(String phone, String code){}
	public String getBindPhone(){return "";}
	public void sdklog(String msg) {
		Log.d(GameActivity.TAG, "sdklog:" + msg);
    }
	public void sdkevent(String msg) {}
	public void reviewApp() {}
	public void trackingIOEvent(String event, String json) {}
    /**
     * Only ACTION_BATTERY_CHANGED updates the cached level, taken as the EXTRA_LEVEL value
     * reported by the system, with 0 when that extra is absent.
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                m_battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            }
        }
    }

    private BatteryBroadcastReceiver m_batteryRecv;

    /**
     * Kept so onDestroy can detach the same listener object that onCreate attached.
     */
    private TelephonyManager m_tel_mgr;
    // phone signal listener class
    private MyPhoneStateListener m_myListener;
    // wifi 信号
    private WifiManager m_wifiManager;

    /**
     * Static so the static getter can return it without an activity reference; it stays 0 until
     * the first signal-strength callback.
     */
    private static int m_signal_strength;

    /**
     * Written by the battery receiver and 0 until its first broadcast; GameHelper reads it through
     * getBatteryLevel.
     */
    private static int m_battery_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(GameActivity.TAG, "===================onCreate()=======start====");
        // GameHelper gets this activity before super.onCreate, so the static dispatcher already
        // has a target while the base class sets up the engine.
        GameHelper.init(this);
        super.onCreate(savedInstanceState);
        m_batteryRecv = new BatteryBroadcastReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering instead of waiting for a change.
        registerReceiver(m_batteryRecv, batteryFilter);
        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_SIGNAL_STRENGTHS makes onSignalStrengthsChanged fire with each new reading.
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // WifiManager is taken from the application context so the service reference is not bound
        // to this activity instance.
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.d(GameActivity.TAG, "===================onCreate()=======end====");

    }

    @Override
    protected void onDestroy() {
        // Reverses both registrations from onCreate before the base teardown; LISTEN_NONE stops
        // callbacks to the same listener object.
        unregisterReceiver(m_batteryRecv);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }

    /**
     * Returns the manifest meta-data bundle for this package, or null if the lookup throws; the
     * bundle can also be null when the manifest declares no meta-data.
     */
    public Bundle getBundle() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Caches the GSM signal strength into the shared static field; getGsmSignalStrength reports 0
     * to 31, or 99 when unknown.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        /*
         * get the signal strength
         */

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            m_signal_strength = signalStrength.getGsmSignalStrength();
        }


    }


    /**
     * Returns the last cached reading; GameHelper passes it through for the "signalStrength" call.
     */
    public static int getSignalStrength() {
        return m_signal_strength;
    }

    public static int getBatteryLevel() {
        return m_battery_level;
    }

    /**
     * Resolves the user-visible app label through the package manager, and answers "" if the
     * lookup fails.
     */
    public String getApplicationName() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The WifiManager captured in onCreate; null if called before onCreate has run.
     */
    public WifiManager getWifiManager() {
        return m_wifiManager;
    }
    
    /**
     * @return String语言代码
     * @Description:获取客户端语言代码
     */
    public String getDeviceLanguage() {
    	// 语言代码（en、zh等）
    	Locale locale = Locale.getDefault();
    	String language = locale.getLanguage();
    	// 国家代码(US、CN等)
    	String country = locale.getCountry();
    	// Joins language and country with a dash, so "en" and "US" give "en-US"; a locale without
    	// a country yields "en-".
    	return String.format("%s-%s", language, country);
    }
}
