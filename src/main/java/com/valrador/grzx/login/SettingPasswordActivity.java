/*
 * Lets the user set a password by typing it twice. The submit button becomes clickable only while
 * both trimmed fields pass CommonUtils.isValidPassword. A click checks that the two fields match
 * and then calls UserApi.setPassword. On response code 0 it records in UserPrefs that a password
 * exists and opens RegisterSuccessActivity, forwarding the isForgetPassword flag when the intent
 * has extras. Leaving a non-empty field that holds an invalid password shows an error dialog.
 */
package com.valrador.grzx.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrador.grzx.MainActivity;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.BaseResponse;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.util.CommonUtils;
import com.valrador.grzx.util.DialogUtils;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;

public class SettingPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{

    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useInlineLoading = false;
        setContentLayoutRes(R.layout.register_next_activity_layout);
        initViews();
    }

    private void initViews() {
        passwordInput = (EditText)findViewById(R.id.register_password);
        passwordAgainInput = (EditText)findViewById(R.id.register_password_again);
        submitButton = (TextView)findViewById(R.id.register_submit);
        // onClick below handles both this button and left_view, the back action.
        submitButton.setOnClickListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordAgainInput.setOnFocusChangeListener(this);
        // Submit starts disabled, and only the text watchers can enable it.
        submitButton.setClickable(false);
        addTextWatchers();
        setTitle(R.string.register_password);
    }

    /**
     * Each watcher checks both fields, because either one may be edited last. An edit that makes
     * either field invalid greys the button out again.
     */
    private void addTextWatchers() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CommonUtils.isValidPassword(s.toString().trim()) && CommonUtils.isValidPassword(passwordAgainInput.getText().toString().trim())){
                    submitButton.setBackgroundResource(R.drawable.common_btn_selector);
                    submitButton.setClickable(true);
                }else{
                    submitButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
                    submitButton.setClickable(false);
                }
            }
        });
        passwordAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CommonUtils.isValidPassword(s.toString().trim()) && CommonUtils.isValidPassword(passwordInput.getText().toString().trim())){
                    submitButton.setBackgroundResource(R.drawable.common_btn_selector);
                    submitButton.setClickable(true);
                }else{
                    submitButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
                    submitButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                overridePendingTransition(R.anim.left_out_to, R.anim.right_in_from);
                break;
            case R.id.register_submit:
                // The comparison uses trimmed text, so "abc123 " matches "abc123". On a mismatch
                // both fields are cleared, which fires the text watchers again.
                if(!passwordInput.getText().toString().trim().equals(passwordAgainInput.getText().toString().trim())){
                    DialogUtils.showOkDialog(this, R.string.passwrod_again_error);
                    passwordInput.setText(null);
                    passwordAgainInput.setText(null);
                }else{
                    submitRegister();
                }
                break;
        }
    }

    private void submitRegister() {
        showLoading(true);
        // The trimmed first field is sent, and the server reply comes back through onSuccess.
        UserApi.setPassword(this, this, requestManager, passwordInput.getText().toString().trim());
    }

    @Override
    public void onSuccess(int what, Object data) {
        BaseResponse response = (BaseResponse)data;
        // Only code 0 counts as success. Any other code shows the server's description in a toast
        // and leaves the screen open.
        if(response.getCode() == 0){
            UserPrefs.setHasPassword(this, true);
            // The flag is forwarded only when the launching intent carried extras. If extras exist
            // but lack the key, getBoolean gives false.
            if(getIntent().getExtras() != null){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForgetPassword", getIntent().getExtras().getBoolean("isForgetPassword"));
                openActivity(RegisterSuccessActivity.class, bundle);
            }else
                openActivity(RegisterSuccessActivity.class);
            // Finishing takes this screen off the back stack once the password is saved.
            finish();
        }else{
            SystemUtils.showToast(response.getDesc());
        }
        // The loading indicator is dismissed on both the success and failure branches.
        dismissLoading();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.register_password:
                // This runs only when a field loses focus, and it skips empty fields, so leaving a
                // blank field shows no dialog.
                if(!hasFocus && !passwordInput.getText().toString().trim().isEmpty() && !CommonUtils.isValidPassword(passwordInput.getText().toString().trim())){
                    DialogUtils.showOkDialog(this, R.string.ed_login_phone_password_error);
                }
                break;
            case R.id.register_password_again:
                if(!hasFocus && !passwordAgainInput.getText().toString().trim().isEmpty() && !CommonUtils.isValidPassword(passwordAgainInput.getText().toString().trim())){
                    DialogUtils.showOkDialog(this, R.string.ed_login_phone_password_error);
                }
                break;
        }
    }
}
