/*
 * Application class that runs the base setup, then calls init with a fixed key string.
 */
package com.elnorex.android.gp;

import com.game.tos.ElnoRexApp;

public class MyApplication extends ElnoRexApp {
    @Override
    public void onCreate() {
        super.onCreate();
        init("YOUR_APP_KEY");
    }
}
