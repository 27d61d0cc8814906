/*
 * Puts a button on the activity's content view, at the start edge and centred vertically. The
 * button stays hidden until resume. A tap asks SdkManager to open the service centre. The host
 * shows the button with resume, hides it with pause, and detaches it from its parent with destroy.
 */
package com.game.tos.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.game.tos.R;

/**
 * Small floating button over the game; a tap opens the account centre.
 */
public class FloatAssistant {
    private final Button button;

    public FloatAssistant(Activity activity) {
        button = new Button(activity);
        button.setText(ResourceUtil.getString(activity, R.string.qmvtrxaw));
        button.setVisibility(View.GONE);
        button.setOnClickListener(v -> SdkManager.getInstance().openServiceCenter());
        activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void resume() {
        button.setVisibility(View.VISIBLE);
    }

    public void pause() {
        button.setVisibility(View.GONE);
    }

    public void destroy() {
        // After the first removal the parent is null, so a second destroy call does nothing.
        ViewGroup parent = (ViewGroup) button.getParent();
        if (parent != null) {
            parent.removeView(button);
        }
    }
}
