/*
 * Collects an email and password in a full-width dialog with no title and hands them to
 * ISSOClientListener as a map. A login tap first checks connectivity, then checks that both fields
 * are filled, with a toast for whichever is missing. Only a complete entry starts the button's
 * progress animation and calls onLoginClicked. The animation is reverted only when the caller
 * invokes endLoginButtonAnimation.
 */
package com.fennorio.adoddle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.ISSOClientListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class SSODialog extends Dialog implements View.OnClickListener {
    EditText txtEmail, txtPassword;
    CircularProgressButton btnLogin;
    ISSOClientListener mISSOClientListener;
    Context context;
    RelativeLayout rootLayout;

    public SSODialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setISSOClientListener(ISSOClientListener mISSOClientListener) {
        this.mISSOClientListener = mISSOClientListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because the platform accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sso_login);
        setLayout();
        // Applied after setContentView, copying the current attributes so only the size changes:
        // full screen width, with height fitted to the content.
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        final Window mWindow = getWindow();
        mParams.copyFrom(mWindow.getAttributes());
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mParams);

    }

    private void setLayout() {
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        btnLogin = (CircularProgressButton) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (CommonUtilities.isUserOnline(context)) {
                    // The keyboard is hidden only on the online path; offline taps leave it open.
                    CommonUtilities.hideKeyboard(context, v);

                    // Examples: both fields empty shows the username-and-password toast, only the
                    // email empty shows the email toast, and only the password empty shows the
                    // password toast. Nothing is sent in these cases.
                    if (TextUtils.isEmpty(txtEmail.getText().toString()) || TextUtils.isEmpty(txtPassword.getText().toString())) {
                        if (TextUtils.isEmpty(txtEmail.getText().toString()) && TextUtils.isEmpty(txtPassword.getText().toString())) {
                            Toast.makeText(context, context.getResources().getString(R.string.enter_username_passward), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(txtEmail.getText().toString())) {
                            Toast.makeText(context, context.getResources().getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(txtPassword.getText().toString())) {
                            Toast.makeText(context, context.getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fill_up_fields), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The map uses the keys "email" and "password", holding the field text as
                        // typed, with no trimming.
                        btnLogin.startAnimation();
                        HashMap<String, String> urlMap = new HashMap<>();
                        urlMap.put("email", txtEmail.getText().toString());
                        urlMap.put("password", txtPassword.getText().toString());
                        // Called without a null check, so setISSOClientListener must run before
                        // the user can tap login.
                        mISSOClientListener.onLoginClicked(urlMap);
                    }
                } else {
                    // When offline, no validation runs and no callback is made; only the toast
                    // appears.
                    Toast.makeText(context, context.getResources().getString(R.string.sso_offline_not_availabel), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void processErrorLogin(String msg) {
        final Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG);

        final View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.toolbar_blue));
        tv.setMaxLines(15);
        snackbar.setDuration(15000);
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.toolbar_blue));
        snackbar.setAction(context.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Reverts the progress started in onClick; the null check allows a call before onCreate has
     * found the button.
     */
    public void endLoginButtonAnimation() {
        if (btnLogin != null) {
            btnLogin.revertAnimation();
        }
    }
}
