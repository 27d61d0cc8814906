/*
 * Builds a full-screen page without a title bar. Its only control is a back view, which starts
 * LoginHomeActivity and finishes this activity, so leaving the agreement lands on the login home.
 */
package com.game.tos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.tos.R;

/**
 * Shows the user agreement; the back view returns to LoginHomeActivity.
 */
public class AgreementActivity extends Activity {

	private void initViews() {
		findViewById(R.id.idfhxzjj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AgreementActivity.this, LoginHomeActivity.class));
				// Calling finish after startActivity keeps the agreement off the back stack once
				// the login home is showing.
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jiqfkkmy);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; the back view is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
