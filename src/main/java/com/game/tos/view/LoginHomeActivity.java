/*
 * Shows the login home screen: account login, register and quick login buttons gated by an
 * agreement checkbox, plus a clickable agreement text. initViews wires every view once from
 * onCreate, and refreshButtons recomputes which buttons are enabled each time the checkbox is
 * clicked. Each navigation starts the next activity and finishes this one, while quick login hands
 * off to LoginManager.autoRegisterAndLogin. A guest limit from the app info hides the title and
 * blocks quick login once enough user ids are stored.
 */
package com.game.tos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.DeviceInfo;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.game.tos.sdk.UserSessionStore;
import com.hjq.toast.Toaster;

import java.util.HashMap;
import java.util.Map;

public class LoginHomeActivity extends Activity {
	private TextView titleView;
	private Button accountLoginButton, registerButton, quickLoginButton;
	
	private void initViews() {
		// With a current session id the checkbox is disabled and an extra view that opens
		// ServiceCenterActivity is shown. Without one the checkbox is enabled and that view is
		// hidden.
		if (!StringUtil.isEmpty(UserSessionStore.getInstance()
				.getCurrentUserId())) {
			findViewById(R.id.idhtoviv).setEnabled(false);
			findViewById(R.id.idtvkrha).setVisibility(View.VISIBLE);
			findViewById(R.id.idtvkrha).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(LoginHomeActivity.this,
									ServiceCenterActivity.class);
							LoginHomeActivity.this.startActivity(i);
							LoginHomeActivity.this.finish();
						}
					});
		} else {
			findViewById(R.id.idhtoviv).setEnabled(true);
			findViewById(R.id.idtvkrha).setVisibility(View.GONE);
		}
		findViewById(R.id.idhtoviv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshButtons();				
			}
		});

		titleView = findViewById(R.id.idwhzuia);
		titleView.setText(ResourceUtil.getString(this,
				R.string.bjifamap));
		
		accountLoginButton = findViewById(R.id.idtfiwxo);
		accountLoginButton.setText(ResourceUtil.getString(this, R.string.bkkaocmf));
		
		registerButton = findViewById(R.id.idvytxtz);
		registerButton.setText(ResourceUtil.getString(this, R.string.iwhsnqnn));
		
		quickLoginButton = findViewById(R.id.idlufnuh);
		quickLoginButton.setText(ResourceUtil.getString(this,
				R.string.hzghfzhj));
		
		// refreshButtons reads titleView and the three buttons, so it must run after they are
		// assigned above.
		refreshButtons();
		
		accountLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click re-checks the box and shows the agreement toast when it is clear,
				// independent of the enabled state set by refreshButtons.
				if (!isAgreementChecked())
					return;

				Intent i = new Intent(LoginHomeActivity.this,
						AccountLoginActivity.class);
				LoginHomeActivity.this.startActivity(i);
				LoginHomeActivity.this.finish();
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAgreementChecked())
					return;

				Intent i = new Intent(LoginHomeActivity.this,
						RegisterActivity.class);
				LoginHomeActivity.this.startActivity(i);
				LoginHomeActivity.this.finish();
			}
		});
		quickLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAgreementChecked())
					return;

				LoginManager.getInstance().autoRegisterAndLogin(
						LoginHomeActivity.this, true);
			}
		});

		TextView helpTextView = findViewById(R.id.idizeyjg);
		helpTextView.setText(ResourceUtil.getString(this,
				R.string.yffpyfqt));
		// The help text is hidden unless SdkManager asks for support mail, and only then does it
		// open feedback.
		if (!SdkManager.getInstance().needsSupportMail()) {
			helpTextView.setVisibility(View.GONE);
		} else {
			helpTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppActions.sendFeedback(LoginHomeActivity.this);
				}
			});
		}

		String localeString = DeviceInfo.getLocaleString();
		
		// Default clickable range, used when the locale has no entry in the map below.
		int start = 25, end = 43;
		
		int clickColor = getResources().getColor(
				R.color.jxevxkno);
		
		// Clickable range of the agreement text for each locale
		Map<String, Integer[]> linkRanges = new HashMap<>();
		linkRanges.put(CryptoUtil.decryptString("rf"), new Integer[] { 21, 58 });
		linkRanges.put(CryptoUtil.decryptString("ed"), new Integer[] { 13, 62 });
		linkRanges.put(CryptoUtil.decryptString("tp"), new Integer[] { 21, 39 });
		linkRanges.put(CryptoUtil.decryptString("ur"), new Integer[] { 27, 48 });
		linkRanges.put(CryptoUtil.decryptString("ni"), new Integer[] { 33, 54 });
		linkRanges.put(CryptoUtil.decryptString("hz"), new Integer[] { 8, 17 });
		linkRanges.put(CryptoUtil.decryptString("ok"), new Integer[] { 3, 23 });
		linkRanges.put(CryptoUtil.decryptString("aj"), new Integer[] { 0, 15 });
		linkRanges.put(CryptoUtil.decryptString("se"), new Integer[] { 22, 42 });
		linkRanges.put(CryptoUtil.decryptString("iv"), new Integer[] { 29, 53 });
		linkRanges.put(CryptoUtil.decryptString("ht"), new Integer[] { 19, 41 });
		linkRanges.put(CryptoUtil.decryptString("ti"), new Integer[] { 21, 43 });

		// The locale string is looked up directly, and only one of the entries also switches the
		// link to the alternate color.
		Integer[] fromTo = linkRanges.get(localeString);
		if (fromTo != null) {
			start = fromTo[0];
			end = fromTo[1];
			if (CryptoUtil.decryptString("ed").equals(localeString)) {
				clickColor = getResources().getColor(R.color.jwgvvokl);
			}
		}

		TextView agreementLabel = findViewById(R.id.idbmkygy);
		String whole = ResourceUtil.getString(this,
				R.string.gamafmuk);
		
		// Clamping keeps the span inside the text. With a 20-character text and the default 25 to
		// 43, end becomes 20, then start 25 exceeds it and becomes 0, so the whole text turns into
		// the link in the alternate color.
		if (end > whole.length()) {
			end = whole.length();
			clickColor = getResources().getColor(R.color.jwgvvokl);
		}
		if (start > end) {
			start = 0;
			clickColor = getResources().getColor(R.color.jwgvvokl);
		}

		final int linkColor = clickColor;

		SpannableString spanString = new SpannableString(whole);

		spanString.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent i = new Intent(LoginHomeActivity.this,
						AgreementActivity.class);
				LoginHomeActivity.this.startActivity(i);
				LoginHomeActivity.this.finish();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(linkColor);
				ds.setUnderlineText(false);// 去掉超链接的下划
			}

		}, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// A transparent highlight hides the tap highlight, and LinkMovementMethod is required for
		// the ClickableSpan to receive clicks.
		agreementLabel.setHighlightColor(getResources()
				.getColor(android.R.color.transparent));
		agreementLabel.setText(spanString);
		agreementLabel.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Reads the same checkbox that initViews may disable, and shows a toast whenever it is clear,
	 * including when refreshButtons calls it.
	 */
	private boolean isAgreementChecked() {
		CheckBox checkAgree = findViewById(R.id.idhtoviv);
		if (!checkAgree.isChecked()) {
			Toaster.show(ResourceUtil
					.getString(this, R.string.ltvgycbj));
			return false;
		}
		return true;
	}
	
	private void refreshButtons() {
		int userCount = UserSessionStore.getInstance().getUserIdCount();
		// Quick login is offered when no user id is stored or fewer than the guest limit are. With
		// a limit of 2, one stored id shows it and two hide it.
		boolean show = userCount == 0
				|| userCount < SdkManager.getInstance().getAppInfo()
						.getEnableMultiGuestAccount();

		if (!show) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
		
		// Quick login ends up enabled only when the box is checked and show is true; every other
		// path falls through to disable it.
		if (isAgreementChecked()) {
			accountLoginButton.setEnabled(true);
			registerButton.setEnabled(true);
			if (show) {
				quickLoginButton.setEnabled(true);
				return;
			}
		} else {
			accountLoginButton.setEnabled(false);
			registerButton.setEnabled(false);
		}
		quickLoginButton.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xkaxwhtk);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to the superclass, so the default back handling of
		// Activity.onKeyDown is skipped for this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
