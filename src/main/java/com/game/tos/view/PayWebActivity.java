package com.game.tos.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.tos.CryptoUtil;
import com.game.tos.R;
import com.game.tos.sdk.SdkApi;

/**
 * Shows the web pay page with the order query string that PayLauncher passes as an extra.
 */
public class PayWebActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		WebView webView = findViewById(R.id.idwzthqe);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps the pay page's own navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(SdkApi.getWebUrl() + "?"
				+ getIntent().getStringExtra(CryptoUtil.decryptString("adat")));

		findViewById(R.id.idgrgfmh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		setContentView(R.layout.unwacshl);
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
