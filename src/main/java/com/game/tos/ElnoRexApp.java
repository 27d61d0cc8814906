/*
 * Sets up third-party services at application level: onCreate configures the toast library, while
 * AppsFlyer starts only when init is called with a non-empty developer key.
 */
package com.game.tos;

import android.app.Application;
import android.view.Gravity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;

import java.util.Map;

public class ElnoRexApp extends Application {

    public void init(String devKey) {

        // A null or empty key returns before AppsFlyer is touched, so no conversion data is
        // collected in that case.
        if (devKey == null || devKey.length() == 0) {
            return;
        }

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> res) {
                // Conversion data is kept through ElnoRex so getInstallData can return it later.
                // Failure and attribution callbacks are ignored.
                ElnoRex.getInstance().setInstallData(res);
            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        // The host is the constant passed through decryptString's pair swap; it is set as
        // AppsFlyer's host with an empty prefix before init and start, so the first requests
        // already use it.
        final String deHost = CryptoUtil.decryptString("pasplfeysrkdc.mo");
        AppsFlyerLib.getInstance().setHost("", deHost);
        AppsFlyerLib.getInstance().init(devKey, conversionListener, this.getApplicationContext());
        AppsFlyerLib.getInstance().start(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Toasts use the white style and appear at the bottom with no horizontal offset and a
        // vertical offset of 200.
        Toaster.init(this, new WhiteToastStyle());
        Toaster.setGravity(Gravity.BOTTOM, 0, 200);
    }
}
