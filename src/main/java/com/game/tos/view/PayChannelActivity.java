/*
 * Reads the pay-channel ids from SdkManager's app info and builds one numbered label per id. The
 * labels are shown in a SelectionPopupWindow centred over the layout's root. Picking index i pays
 * through GooglePayManager with ids[i] and closes the screen, so labels and ids must stay in the
 * same order.
 */
package com.game.tos.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.tos.R;
import com.game.tos.sdk.GooglePayManager;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.SelectionAdapter;
import com.game.tos.sdk.SelectionPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the player pick one of the open pay channels in a SelectionPopupWindow, then pays by it.
 */
public class PayChannelActivity extends Activity {

	private void initViews() {
		// ids is final so the selection listener can read it; an empty array gives a popup with no
		// rows.
		final int[] ids = SdkManager.getInstance().getAppInfo().getCzmethods();

		List<String> labels = new ArrayList<>();
		String format = ResourceUtil.getString(this, R.string.zwyzxhaz);
		for (int i = 0; i < ids.length; i++) {
			// Each label carries its 1-based position, not the id itself: with ids {18, 5} the
			// format receives 1 and then 2.
			labels.add(String.format(format, i + 1));
		}

		final SelectionPopupWindow popup = new SelectionPopupWindow(this);
		popup.setAdapter(new SelectionAdapter(this, labels));
		popup.setSelectionListener(new SelectionAdapter.SelectionListener() {
			@Override
			public void onSelected(int index) {
				GooglePayManager.getInstance().payByChannel(ids[index]);
				finish();
			}
		});

		// The popup needs the window token, so it is shown once the root view is attached.
		final View root = findViewById(R.id.idznfvsn);
		root.post(new Runnable() {
			@Override
			public void run() {
				popup.showAtLocation(root, Gravity.CENTER, 0, 0);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sekcwihy);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the default handling, so the key does not close the screen that sits behind
		// the popup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
