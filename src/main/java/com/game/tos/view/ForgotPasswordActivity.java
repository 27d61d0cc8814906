/*
 * Shows a full-screen change-password form with old password, new password and confirm fields, all three
 * masked. onCreate must set the layout before initViews looks up the views. The reset button
 * validates in a fixed order, shows a toast and stops at the first failure. When every check
 * passes, it gives the old and new password to PasswordLoginTask with LoginManager's login
 * listener. Unlike registration, the password format is checked with isValidPassword. The back
 * view and service link behave as on the registration screen, choosing ServiceCenterActivity or
 * LoginHomeActivity by login state. Nothing in this version opens it; it is started by its intent.
 */
package com.game.tos.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.tos.R;
import com.game.tos.sdk.AppActions;
import com.game.tos.sdk.LoginManager;
import com.game.tos.sdk.PasswordLoginTask;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.hjq.toast.Toaster;

public class ForgotPasswordActivity extends Activity {

    /**
     * Fields, so the reset listener can read the entered text at click time.
     */
    private TextView oldPasswordView;
    private TextView passwordView;
    private TextView confirmPasswordView;

    private void initViews() {


//      账号
        oldPasswordView = findViewById(R.id.idyhhxzl);
        oldPasswordView.setHint(ResourceUtil.getString(this, R.string.wgrmzlhe));
        oldPasswordView.setTypeface(Typeface.DEFAULT);
        oldPasswordView.setTransformationMethod(new PasswordTransformationMethod());


//      密码
        passwordView = findViewById(R.id.idmhahko);
        // Uses the same hint resource as the registration password field.
        passwordView.setHint(ResourceUtil.getString(this, R.string.xtflopqz));
        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());


//      再次输入密码
        confirmPasswordView = findViewById(R.id.idwqbgkt);
        confirmPasswordView.setHint(ResourceUtil.getString(this, R.string.tcxzqrvq));
        confirmPasswordView.setTypeface(Typeface.DEFAULT);
        confirmPasswordView.setTransformationMethod(new PasswordTransformationMethod());


        TextView title = findViewById(R.id.idalxvcr);
        // The title and the button below show the same string resource.
        title.setText(ResourceUtil.getString(this, R.string.keinkefb));

//      找回密码
        Button findPWView = findViewById(R.id.iddkwqhk);
        findPWView.setText(ResourceUtil.getString(this, R.string.keinkefb));
        findPWView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty old password is reported before anything about the new one.
                if (StringUtil.isEmpty(oldPasswordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(ForgotPasswordActivity.this, R.string.iugfqhfz));
                    return;
                }
                if (StringUtil.isEmpty(passwordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(ForgotPasswordActivity.this, R.string.ldfmtqjq));
                    return;
                }
                // Format is checked only after the empty check, so an empty password gets its own
                // message rather than the format one.
                if (!StringUtil.isValidPassword(passwordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(ForgotPasswordActivity.this, R.string.fqrmohys));
                    return;
                }
                if (StringUtil.isEmpty(confirmPasswordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(ForgotPasswordActivity.this, R.string.ietfjbbx));
                    return;
                }
                // Exact comparison of both texts; any difference, including trailing spaces, stops
                // with the mismatch toast.
                if (!passwordView.getText().toString().equals(confirmPasswordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(ForgotPasswordActivity.this, R.string.ngtitgdb));
                    return;
                }

                // A new task is built for each click that passes every check.
                PasswordLoginTask task = new PasswordLoginTask(ForgotPasswordActivity.this, LoginManager.getInstance().getLoginListener());
                task.login(oldPasswordView.getText().toString(), passwordView.getText().toString());
            }
        });


//      客服
        TextView serviceView = findViewById(R.id.idpampeg);
        serviceView.setText(ResourceUtil.getString(this, R.string.yffpyfqt));

        // Read once in initViews; for this screen's lifetime the link is either hidden or wired.
        if (!SdkManager.getInstance().needsSupportMail()) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.sendFeedback(ForgotPasswordActivity.this);
                }
            });
        }


//      返回
        findViewById(R.id.idyirabo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Login state is decided at click time to pick ServiceCenterActivity or LoginHomeActivity.
                if (SdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(ForgotPasswordActivity.this, ServiceCenterActivity.class);
                } else {
                    intent = new Intent(ForgotPasswordActivity.this, LoginHomeActivity.class);
                }
                startActivity(intent);
                // Finishing removes this screen so it is not left behind the next one.
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//      去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so this order is required.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.esvjjyvc);

        initViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Skipping super leaves the default back handling unstarted, so the back view is the
            // way to leave.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
