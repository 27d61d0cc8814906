/*
 * Runs an e-mail code check: the user requests a code for an account, which starts a sixty-second
 * cooldown on the send button and calls CodeSender, then submits the code through CodeLogin. On
 * success the account and the reset token from the returned UserInfo are handed to the next
 * screen. The cooldown timer is kept in a field so onDestroy can cancel it. Other links go to
 * AccountLoginActivity or open feedback.
 */
package com.game.tos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.ElnoRex;
import com.game.tos.model.UserInfo;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.CodeLogin;
import com.game.tos.sdk.CodeSender;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.hjq.toast.Toaster;

/**
 * Verifies an e-mail account by code, then forwards to ResetPasswordActivity.
 */
public class VerifyCodeActivity extends Activity {

	private TextView accountInput, codeInput;
	private Button sendCodeButton;
	/**
	 * Holds only the most recently started timer, since each send replaces it.
	 */
	private CountDownTimer cooldown;
	private void initViews() {
		((TextView)findViewById(R.id.idzsjvnh)).setText(ResourceUtil.getString(this, R.string.qphegxbn));
		
		accountInput = findViewById(R.id.idshdrhf);
		accountInput.setHint(ResourceUtil.getString(this, R.string.weydfydt));
		codeInput = findViewById(R.id.iduogyws);
		codeInput.setHint(ResourceUtil.getString(this, R.string.gacbyywh));
		sendCodeButton = findViewById(R.id.idvblors);
		
		sendCodeButton.setText(ResourceUtil.getString(this, R.string.gmpousev));
		sendCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or invalid e-mail account shows a toast and sends no code.
				if (StringUtil.isEmpty(accountInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(VerifyCodeActivity.this, R.string.xacrjzuq));
					return;
				}
				if (!StringUtil.isValidAccount(accountInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(VerifyCodeActivity.this, R.string.zvthbeku));
					return;
				}
				
				// Counts down 60000 ms in 1000 ms steps. With 42500 ms left the label reads the
				// send text plus 42 between two decoded strings, since integer division drops the
				// remainder.
				cooldown = new CountDownTimer(60000, 1000) {
					public void onTick(long millisUntilFinished) {
						// The button is disabled on every tick rather than once, and onFinish
						// restores both its state and its plain label.
						sendCodeButton.setEnabled(false);
						sendCodeButton.setText(ResourceUtil.getString(VerifyCodeActivity.this, R.string.gmpousev) + CryptoUtil.decryptString("(") + millisUntilFinished / 1000 + CryptoUtil.decryptString(")"));
					}

					public void onFinish() {
						sendCodeButton.setEnabled(true);
						sendCodeButton.setText(ResourceUtil.getString(VerifyCodeActivity.this, R.string.gmpousev));
					}
				}.start();
				
				// The cooldown starts before the code is sent and does not depend on whether
				// sending succeeds.
				new CodeSender(VerifyCodeActivity.this).sendCode(accountInput.getText().toString());
			}
		});
		
		((TextView)findViewById(R.id.idaigekp)).setText(ResourceUtil.getString(this, R.string.cohycljh));
		
		final Button loginButton = findViewById(R.id.idxlzsvq);
		loginButton.setText(ResourceUtil.getString(this, R.string.ehowiwlw));
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the code is checked here. The account field is not revalidated before login.
				final String account = accountInput.getText().toString();
				if (StringUtil.isEmpty(codeInput.getText().toString())) {
					Toaster.show(ResourceUtil.getString(VerifyCodeActivity.this, R.string.qrnjhzws));
					return;
				}
				
				CodeLogin task = new CodeLogin(VerifyCodeActivity.this, new ElnoRex.ILoginListener() {

					@Override
					public void loginError() {
					}

					@Override
					public void loginFail(UserInfo user) {
					}

					@Override
					public void loginSuccess(UserInfo user) {
						// The account is the one read when the button was tapped. It is passed with
						// the reset token under decoded keys.
						Intent intent = new Intent(VerifyCodeActivity.this, ResetPasswordActivity.class);
						intent.putExtra(CryptoUtil.decryptString("amli"), account);
						intent.putExtra(CryptoUtil.decryptString("errfsethkone"), user.getResetPwdToken());
						VerifyCodeActivity.this.startActivity(intent);
						VerifyCodeActivity.this.finish();
					}
				});
				// The account and code are passed in that order, and of the listener's callbacks
				// only loginSuccess acts.
				task.login(account, codeInput.getText().toString());
			}
		});
		
		findViewById(R.id.idfkasjs).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to account login and finishes this screen, so the entered account and
				// code are dropped.
				Intent intent = new Intent(VerifyCodeActivity.this, AccountLoginActivity.class);
				VerifyCodeActivity.this.startActivity(intent);
				VerifyCodeActivity.this.finish();
			}
		});

		TextView helpLabel = findViewById(R.id.idrofgmr);
		helpLabel.setText(ResourceUtil.getString(this,
				R.string.yffpyfqt));
		// As on the home screen, the help label is shown only when SdkManager asks for support
		// mail.
		if (!SdkManager.getInstance().needsSupportMail()) {
			helpLabel.setVisibility(View.GONE);
		} else {
			helpLabel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppActions.sendFeedback(VerifyCodeActivity.this);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags are set before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xirpqacg);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the button after the activity is gone. Null
		// means no code was ever requested.
		if (cooldown != null) {
			cooldown.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling the superclass, as on the login home screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
