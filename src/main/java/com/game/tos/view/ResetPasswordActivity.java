/*
 * Reads the account and the reset token from intent extras. The new password is checked in three
 * steps: present, 6 to 20 letters or digits, and equal to the confirm field. Each failing step
 * shows its own toast and stops. All three values then go to LoginHelper.login with LoginManager's
 * listener. The back view returns to AccountLoginActivity.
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

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.LoginHelper;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.hjq.toast.Toaster;

/**
 * Sets a new password with the account and reset token passed by VerifyCodeActivity.
 * LoginHelper finishes this screen and logs the user in on success.
 */
public class ResetPasswordActivity extends Activity {

	private TextView passwordInput, confirmInput;

	private void initViews() {
		// Both extras are read once, when initViews runs, and captured by the click listener; if
		// an extra is absent, the value stays null and is passed on as null.
		final String account = getIntent().getStringExtra(CryptoUtil.decryptString("amli"));
		final String token = getIntent().getStringExtra(CryptoUtil.decryptString("errfsethkone"));

		passwordInput = findViewById(R.id.idwixmtu);
		confirmInput = findViewById(R.id.idkzcund);

		findViewById(R.id.idmalajo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordInput.getText().toString();
				// The empty check runs first so that an empty field gets its own message rather
				// than the format message.
				if (StringUtil.isEmpty(password)) {
					Toaster.show(ResourceUtil.getString(ResetPasswordActivity.this, R.string.ldfmtqjq));
					return;
				}
				if (!StringUtil.isValidPassword(password)) {
					Toaster.show(ResourceUtil.getString(ResetPasswordActivity.this, R.string.fqrmohys));
					return;
				}
				// Only the password field is checked against the format; the confirm text just has
				// to match it exactly, so "abc123" and "abc123 " count as different.
				if (!password.equals(confirmInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(ResetPasswordActivity.this, R.string.ngtitgdb));
					return;
				}
				new LoginHelper(ResetPasswordActivity.this,
						LoginManager.getInstance().getLoginListener()).login(account, token, password);
			}
		});

		findViewById(R.id.idetklww).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ResetPasswordActivity.this, AccountLoginActivity.class));
				finish();
			}
		});

		TextView helpLabel = findViewById(R.id.idtchlqa);
		helpLabel.setText(ResourceUtil.getString(this, R.string.yffpyfqt));
		// When no support mail is needed, the label is hidden and left without a listener, so it
		// cannot start feedback.
		if (!SdkManager.getInstance().needsSupportMail()) {
			helpLabel.setVisibility(View.GONE);
		} else {
			helpLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppActions.sendFeedback(ResetPasswordActivity.this);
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
		setContentView(R.layout.khslzzzg);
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
