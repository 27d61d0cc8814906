/*
 * Shows the current user's display name from UserSessionStore. One view opens LoginManager's login
 * page and closes this screen so another account can be chosen. A second view only closes the
 * screen. A help label is shown, and sends feedback, only when SdkManager asks for a support mail.
 */
package com.game.tos.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.tos.R;
import com.game.tos.model.UserInfo;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.UserSessionStore;

/**
 * Account centre: shows the current user and lets the player switch account or contact support.
 */
public class ServiceCenterActivity extends Activity {

	private void initViews() {
		UserInfo user = UserSessionStore.getInstance().getCurrentUser();
		// A missing user and a missing name both end up as an empty string, so setText never
		// receives null and the field shows nothing.
		String name = user == null ? null : user.getShowName();
		((TextView) findViewById(R.id.idfiwpei)).setText(name == null ? "" : name);

		findViewById(R.id.idohwutr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login page is opened before finish, so the player moves straight from the
				// account centre into the login flow.
				LoginManager.getInstance().openLoginPage(ServiceCenterActivity.this);
				finish();
			}
		});

		findViewById(R.id.idimbplg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView helpLabel = findViewById(R.id.idqxaisr);
		helpLabel.setText(ResourceUtil.getString(this, R.string.yffpyfqt));
		if (!SdkManager.getInstance().needsSupportMail()) {
			helpLabel.setVisibility(View.GONE);
		} else {
			helpLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppActions.sendFeedback(ServiceCenterActivity.this);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wljhcqwm);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; the close button is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
