/*
 * Checks the e-mail and password fields in a fixed order, and the first failing check shows its
 * own toast and stops. The values then go to AccountRegister together with the listener held by
 * LoginManager. Two other views start VerifyCodeActivity or LoginHomeActivity and finish this
 * screen. The help label is shown and wired to AppActions.sendFeedback only when SdkManager says a
 * support mail is needed.
 */
package com.game.tos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.tos.R;
import com.game.tos.sdk.AccountRegister;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.hjq.toast.Toaster;

/**
 * E-mail and password login. AccountRegister sends the request and finishes this screen on success.
 */
public class AccountLoginActivity extends Activity {

	private TextView emailInput, passwordInput;

	private void initViews() {
		emailInput = findViewById(R.id.idqrjdex);
		passwordInput = findViewById(R.id.idcnukbe);

		findViewById(R.id.idurgzxd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailInput.getText().toString();
				String password = passwordInput.getText().toString();
				// The empty check comes first so that an empty field gets its own message, even
				// though isValidAccount would also reject it.
				if (StringUtil.isEmpty(email)) {
					Toaster.show(ResourceUtil.getString(AccountLoginActivity.this, R.string.xacrjzuq));
					return;
				}
				// The text is not trimmed, so a valid address with a trailing space fails this
				// pattern check.
				if (!StringUtil.isValidAccount(email)) {
					Toaster.show(ResourceUtil.getString(AccountLoginActivity.this, R.string.zvthbeku));
					return;
				}
				// The password is only checked for being non-empty here; the 6 to 20 character
				// rule of isValidPassword is not applied on this screen.
				if (StringUtil.isEmpty(password)) {
					Toaster.show(ResourceUtil.getString(AccountLoginActivity.this, R.string.lawrjuzi));
					return;
				}
				new AccountRegister(AccountLoginActivity.this,
						LoginManager.getInstance().getLoginListener()).register(email, password);
			}
		});

		findViewById(R.id.idvbynvo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountLoginActivity.this, VerifyCodeActivity.class));
				finish();
			}
		});

		findViewById(R.id.idkskgel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountLoginActivity.this, LoginHomeActivity.class));
				finish();
			}
		});

		TextView helpLabel = findViewById(R.id.idjubqyo);
		helpLabel.setText(ResourceUtil.getString(this, R.string.yffpyfqt));
		if (!SdkManager.getInstance().needsSupportMail()) {
			helpLabel.setVisibility(View.GONE);
		} else {
			helpLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppActions.sendFeedback(AccountLoginActivity.this);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView, because the window accepts feature
		// requests only before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ocvevwly);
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
