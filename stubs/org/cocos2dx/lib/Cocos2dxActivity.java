// Stand-in for the Cocos2d-x engine's activity: a plain Activity that runs the native-library
// hook after onCreate and shows an empty frame where the engine's game view would be. There is no
// engine here, so the hook loads nothing and only logs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    public static final String TAG = "cocos2d-x activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        setContentView(new FrameLayout(this));
    }

    protected void onLoadNativeLibraries() {
        Log.d(TAG, "onLoadNativeLibraries: no native engine here, nothing loaded");
    }
}
