/*
 * Builds a full-screen window without a title bar. It fills two text views from intent extras
 * whose keys CryptoUtil decrypts at run time. The screen is closed only through its OK view.
 */
package com.game.tos.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.tos.CryptoUtil;
import com.game.tos.R;

/**
 * Shows the account and password of a just created guest account, passed as intent extras.
 */
public class AccountCreatedActivity extends Activity {

	/**
	 * If an extra is missing, getStringExtra returns null, and TextView.setText shows that as
	 * empty text.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.idgpbyhl)).setText(
				getIntent().getStringExtra(CryptoUtil.decryptString("meial")));
		((TextView) findViewById(R.id.idlrvetf)).setText(
				getIntent().getStringExtra(CryptoUtil.decryptString("apssowdr")));

		findViewById(R.id.idufhpgr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws when the
		// feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.donqfeqk);
		// initViews has to run after setContentView, because findViewById only finds views in the
		// inflated layout.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; the OK button closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
