/*
 * Shows a full-screen registration form with account, password and confirm-password fields.
 * onCreate sets the layout and only then calls initViews, which looks up every view in it, so that
 * order must hold. The register button runs its checks in a fixed order, shows a toast and stops
 * at the first failure. Only when every check passes does it hand account and password to
 * RegisterTask, with LoginManager's login listener. The back view leads to ServiceCenterActivity or
 * LoginHomeActivity depending on login state, and the service link appears only when SdkManager
 * needs the support mail.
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
import com.game.tos.sdk.RegisterTask;
import com.game.tos.sdk.ResourceUtil;
import com.game.tos.sdk.SdkManager;
import com.game.tos.sdk.StringUtil;
import com.hjq.toast.Toaster;

public class RegisterActivity extends Activity {

    /**
     * Kept as fields because the register listener reads their text when the button is clicked,
     * not when the views are set up.
     */
    private TextView accountView;
    private TextView passwordView;
    private TextView confirmPasswordView;

    private void initViews() {

//      标题
        TextView title = findViewById(R.id.idzycjer);
        title.setText(ResourceUtil.getString(this, R.string.zdgbqofq));

//      注册账号
        accountView = findViewById(R.id.idpyvcco);
        accountView.setHint(ResourceUtil.getString(this, R.string.weydfydt));
//      注册密码
        passwordView = findViewById(R.id.idvlwzbh);
        passwordView.setHint(ResourceUtil.getString(this, R.string.xtflopqz));
        passwordView.setTypeface(Typeface.DEFAULT);
        // Shows the typed password as mask characters; the confirm field below is set up the same
        // way.
        passwordView.setTransformationMethod(new PasswordTransformationMethod());
//      再次输入密码
        confirmPasswordView = findViewById(R.id.iduzxwox);
        confirmPasswordView.setHint(ResourceUtil.getString(this, R.string.zmscesmy));
        confirmPasswordView.setTypeface(Typeface.DEFAULT);
        confirmPasswordView.setTransformationMethod(new PasswordTransformationMethod());


//      返回
        findViewById(R.id.idznomtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Login state is read at click time, so a login that happened while this screen
                // was open sends the user home.
                if (SdkManager.getInstance().isLoggedIn()) {
                    intent = new Intent(RegisterActivity.this, ServiceCenterActivity.class);
                } else {
                    intent = new Intent(RegisterActivity.this, LoginHomeActivity.class);
                }
                startActivity(intent);
                // Finishing keeps this screen from staying under the one just started.
                finish();
            }
        });


//      客服
        TextView serviceView = findViewById(R.id.iddoqkah);
        serviceView.setText(ResourceUtil.getString(this, R.string.yffpyfqt));
        // Checked once during setup; a later change does not show or hide the link until the
        // screen is created again.
        if (!SdkManager.getInstance().needsSupportMail()) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppActions.sendFeedback(RegisterActivity.this);
                }
            });
        }


//      注册按钮
        Button registerView = findViewById(R.id.idflngfr);
        registerView.setText(ResourceUtil.getString(this, R.string.oftrckaz));
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check reads the current text; for example, an empty account gives the first
                // toast and no later check runs.
                if (StringUtil.isEmpty(accountView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(RegisterActivity.this, R.string.xacrjzuq));
                    return;
                }
                if (!StringUtil.isValidAccount(accountView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(RegisterActivity.this, R.string.zvthbeku));
                    return;
                }
                if (StringUtil.isEmpty(passwordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(RegisterActivity.this, R.string.lawrjuzi));
                    return;
                }
                if (StringUtil.isEmpty(confirmPasswordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(RegisterActivity.this, R.string.ietfjbbx));
                    return;
                }
                // Exact string comparison, so case and spaces count: "abc" and "abc " are a
                // mismatch.
                if (!passwordView.getText().toString().equals(confirmPasswordView.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(RegisterActivity.this, R.string.ngtitgdb));
                    return;
                }

                RegisterTask task = new RegisterTask(RegisterActivity.this, LoginManager.getInstance().getLoginListener());
                // Text is read again here, after all checks have passed, and handed over
                // unchanged, without trimming.
                task.register(accountView.getText().toString(), passwordView.getText().toString());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//      去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window features once content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.qeoxaipy);

        initViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the Activity's default back handling is not
            // started and the back view is the way out.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
