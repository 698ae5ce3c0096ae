/*
 * Signs a user in by phone number, either with a password or with a six-character verification
 * code, and tabs switch between the two modes. Text watchers enable the login button only when the
 * phone and the active mode's second field pass the CommonUtils checks. A click then sends a
 * UserApi request, and each reply comes back through onSuccess, keyed by request code. A
 * successful reply stores the session id, phone and has-password flag in UserPrefs. finishLogin
 * then records the outcome in AppContext.loggedIn and may forward to an activity named in the
 * launching intent. The isPasswordMode flag, set only through switchLoginMode, decides which
 * request a click sends and which rule the phone watcher applies.
 */
package com.valrador.grzx.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrador.grzx.AppContext;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.LoginResult;
import com.valrador.grzx.bean.VerCodeResult;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.util.ActivityNavigator;
import com.valrador.grzx.util.CommonUtils;
import com.valrador.grzx.util.DialogUtils;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;
import com.valrador.grzx.util.VerifyCodeTimer;
import com.valrador.grzx.webview.WebViewActivity;

/**
 * The views register this activity itself as their click listener, so onClick below handles every
 * button. The captcha listener lets CaptchaDialog hand back the captcha typed after a -69
 * verify-code reply.
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, CaptchaDialog.CaptchaListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private LinearLayout passwordLoginLayout;
    private LinearLayout verifyLoginLayout;
    private TextView verifyButton;
    private TextView loginButton;
    private TextView forgetPasswordView;
    private TextView verLoginTab;
    private TextView commonLoginTab;
    private View verTabLine;
    private View commonTabLine;
    /**
     * Countdown bound to the verify button. It is built in initData, started only when a code send
     * returns 0, and cancelled in onDestroy.
     */
    private VerifyCodeTimer mTimer;
    /**
     * token, openid and isQQLogin are only read by goRegister(true), which forwards them to
     * RegisterActivity when a code-6 reply returns -51.
     */
    private String token;
    private String openid;
    private boolean isQQLogin;
    /**
     * Phone last saved in UserPrefs, read once in initData to prefill the phone field.
     */
    private String cachedPhone;
    /**
     * True while the password tab is active. It starts true to match switchLoginTab(true) in
     * initData, which does not set this flag itself.
     */
    private boolean isPasswordMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.login_activity_layout);
        setContentBackgroundColor(R.color.common_text_white_color);
        useInlineLoading = false;
        // initViews must run first, because initData uses the buttons and input fields it looks
        // up.
        initViews();
        initData();
    }

    private void initViews() {
        verLoginTab = (TextView) findViewById(R.id.tab_login_2);
        commonLoginTab = (TextView) findViewById(R.id.tab_login_1);
        commonTabLine = findViewById(R.id.ver_login_tab_line1);
        verTabLine = findViewById(R.id.ver_login_tab_line2);
        phoneInput = (EditText) findViewById(R.id.ed_login_phone);
        verifyCodeInput = (EditText) findViewById(R.id.et_login_ver);
        passwordLoginLayout = (LinearLayout) findViewById(R.id.ll_password_login);
        verifyLoginLayout = (LinearLayout) findViewById(R.id.ll_ver_login);
        verifyButton = (TextView) findViewById(R.id.login_ver_btn);
        forgetPasswordView = (TextView) findViewById(R.id.login_forget_password);
        loginButton = (TextView) findViewById(R.id.login);
        passwordInput = (EditText) findViewById(R.id.ed_login_phone_password);
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_service).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.common_login_tab).setOnClickListener(this);
        findViewById(R.id.ver_login_tab).setOnClickListener(this);
        verifyCodeInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);
        verifyButton.setOnClickListener(this);
        // The watchers are bound before initData fills in the cached phone, so that setText
        // already runs the phone watcher.
        this.bindTextWatchers();
    }

    private void initData() {
        // A 60000 ms countdown with a 1000 ms step, driving the verify button.
        mTimer = new VerifyCodeTimer(60000L, 1000L, verifyButton, false);
        // Login starts disabled; only the text watchers and the tab clicks turn it on.
        loginButton.setClickable(false);
        setTitle(R.string.login);
        setLeftButtonResource(R.drawable.close_icon);
        // Only sets the password tab's look; switchLoginMode is not called here, so the mode comes
        // from the isPasswordMode default.
        switchLoginTab(true);
        cachedPhone = UserPrefs.getUserPhone(this);
        if (cachedPhone != null && !cachedPhone.isEmpty()) {
            phoneInput.setText(cachedPhone);
        }
        // Moves each cursor to the end of any text already present, such as the prefilled phone.
        phoneInput.setSelection(phoneInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
        verifyCodeInput.setSelection(verifyCodeInput.getText().length());
    }

    /**
     * Changes only the tab colours, the underline visibility and the forgot-password link, which
     * is hidden in code mode. The visible input layout and isPasswordMode change separately in
     * switchLoginMode, so tab clicks call both.
     */
    private void switchLoginTab(boolean flag) {
        if (flag) {
            forgetPasswordView.setVisibility(View.VISIBLE);
            commonLoginTab.setTextColor(getResources().getColor(R.color.actionbar_color));
            verLoginTab.setTextColor(getResources().getColor(R.color.textview_gray_def));
            commonTabLine.setVisibility(View.VISIBLE);
            verTabLine.setVisibility(View.INVISIBLE);
        } else {
            forgetPasswordView.setVisibility(View.INVISIBLE);
            verLoginTab.setTextColor(getResources().getColor(R.color.actionbar_color));
            commonLoginTab.setTextColor(getResources().getColor(R.color.textview_gray_def));
            commonTabLine.setVisibility(View.INVISIBLE);
            verTabLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.left_view:
                finishLogin(false);
                break;
            case R.id.common_login_tab:
                this.switchLoginTab(true);
                // Re-evaluates the button for the target mode at once. The watchers fire only on
                // edits, and the previous mode may have left the button enabled.
                if (CommonUtils.isPhoneNumber(getPhoneText().trim()) && CommonUtils.isValidPassword(getPasswordText())) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.common_btn_selector);
                }else {
                    loginButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
                    loginButton.setClickable(false);
                }
                this.switchLoginMode(true);
                break;
            case R.id.ver_login_tab:
                this.switchLoginTab(false);
                // Code mode needs exactly six characters after trimming: "123456" enables the
                // button, while "12345" or "1234567" do not.
                if (CommonUtils.isPhoneNumber(getPhoneText().trim()) && getVerifyCodeText().length() == 6) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.common_btn_selector);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
                    loginButton.setClickable(false);
                }
                this.switchLoginMode(false);
                break;
            case R.id.login_ver_btn: // 获取验证码
                // A valid phone sends the code request. Otherwise an empty field gets the
                // enter-phone prompt and a malformed one gets the phone-error dialog.
                if (CommonUtils.isPhoneNumber(getPhoneText())) {
                    requestVerifyCode();
                }else {
                    if (getPhoneText().isEmpty()){
                    	DialogUtils.showOkDialog(this, R.string.ed_login_phone_hint);
                    }else{
                    	DialogUtils.showOkDialog(this, R.string.person_info_phone_error);
                    }
                }
                break;
            case R.id.login:
                // The button is clickable only after the watchers accept the input, so
                // attemptLogin does not validate again.
                this.attemptLogin();
                break;
            case R.id.login_register: 
            	this.goRegister(false);
                break;
            case R.id.login_forget_password: 
                // Passes a valid phone to RegisterActivity as "mobile" together with
                // isForgetPassword=true, then closes login; an invalid phone is simply left out.
                Bundle bundle = new Bundle();
                if (CommonUtils.isPhoneNumber(getPhoneText())) {
                    bundle.putString("mobile", getPhoneText());
                }
                bundle.putBoolean("isForgetPassword", true);
                this.openActivity(RegisterActivity.class, bundle);
                this.finish();
                break;
            case R.id.login_service: 
                // Opens the service page bundled in the app's assets in the web view.
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "file:///android_asset/www/aboutIndex.html");
                openActivity(WebViewActivity.class, bundle2);
                break;
        }
    }

    /**
     * Opens RegisterActivity and closes this screen. RegisterActivity reads isAuth to show its
     * auth hint, and only when isAuth is true are token, openid and the QQ flag added.
     */
    private void goRegister(boolean isAuth){
    	Bundle bundle = new Bundle();
        bundle.putBoolean("isAuth", isAuth);
        if (isAuth) {
            bundle.putSerializable("token", this.token);
            bundle.putSerializable("openid", this.openid);
            bundle.putSerializable("isQQLogin", this.isQQLogin);
        }
        this.openActivity(RegisterActivity.class, bundle);
        this.finish();
    }
    
    /**
     * Sends without a captcha. If the reply is -69, the captcha dialog appears and submit below
     * resends with the captcha.
     */
    private void requestVerifyCode() {
        this.showLoading(true);
        UserApi.sendVerifyCode(this, this, requestManager, this.getPhoneText(), null);
    }

    /**
     * Called by CaptchaDialog with the typed captcha; it repeats the code request for the current
     * phone field.
     */
    @Override
    public void submit(String captcha) {
        this.showLoading(true);
        UserApi.sendVerifyCode(this, this, requestManager, this.getPhoneText(), captcha);
    }

    /**
     * Code login uses the same UserApi.register call as RegisterActivity, here with an empty
     * invite code.
     */
    private void verifyCodeLogin() {
        this.showLoading(true);
        UserApi.register(this, this, requestManager, this.getPhoneText(), this.getVerifyCodeText(), "");
    }

    private void passwordLogin() {
        this.showLoading(true);
        UserApi.login(this, this, requestManager, this.getPhoneText(), this.getPasswordText());
    }

    private void bindTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			    if (CommonUtils.isPhoneNumber(s.toString().trim())){
			        if (isPasswordMode && CommonUtils.isValidPassword(getPasswordText())) {
                        loginButton.setBackgroundResource(R.drawable.common_btn_selector);
                        loginButton.setClickable(true);
                    }else if (!isPasswordMode && getVerifyCodeText().length() == 6) {
                        loginButton.setBackgroundResource(R.drawable.common_btn_selector);
                        loginButton.setClickable(true);
                    }
                }else {
                    loginButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
                    loginButton.setClickable(false);
                }
			}
		});
        
        passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (CommonUtils.isValidPassword(s.toString().trim()) && CommonUtils.isPhoneNumber(getPhoneText())){
					loginButton.setBackgroundResource(R.drawable.common_btn_selector);
					loginButton.setClickable(true);
				}else{
					loginButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
					loginButton.setClickable(false);
				}
			}
		});
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 6 && CommonUtils.isPhoneNumber(getPhoneText())){
					loginButton.setBackgroundResource(R.drawable.common_btn_selector);
					loginButton.setClickable(true);
				}else{
					loginButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
					loginButton.setClickable(false);
				}
			}
		});
    }

    /**
     * Drops taps that SystemUtils.isRapidClick reports as too quick, then sends the request for
     * the current mode.
     */
    private void attemptLogin() {
    	if (SystemUtils.isRapidClick()) {
    		return;
    	}
        if (isPasswordMode) {
            this.passwordLogin();
        } else {
            this.verifyCodeLogin();
        }
    }

    /**
     * The only setter of isPasswordMode. It shows one input layout and sets the other to GONE so
     * it takes no space.
     */
    private void switchLoginMode(boolean isPasswordMode) {
        this.isPasswordMode = isPasswordMode;
        if (isPasswordMode) {
            passwordLoginLayout.setVisibility(View.VISIBLE);
            verifyLoginLayout.setVisibility(View.GONE);
        } else {
            passwordLoginLayout.setVisibility(View.GONE);
            verifyLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Codes 1 and 2 go to the password and code result handlers. Code 3 is a verify-code send:
        // 0 starts the countdown, -69 opens the captcha dialog and anything else shows desc. Code
        // 6 succeeds on 0 and sends -51 to auth registration. dismissLoading runs after every
        // case, unknown codes included.
        switch (requestCode){
            case 1:
                this.onPasswordLoginResult((LoginResult)result);
                break;
            case 2:
                this.onCodeLoginResult((LoginResult)result);
                break;
            case 3:
                VerCodeResult verCodeResult = (VerCodeResult) result;
                if (verCodeResult.getCode() == 0) {
                    SystemUtils.showToast(R.string.send_success);
                    mTimer.start();
                }else if (verCodeResult.getCode() == -69){
                    CaptchaDialog.show(verCodeResult, this);
                }else {
                    SystemUtils.showToast(verCodeResult.getDesc());
                }
                break;
            case 6:
                LoginResult loginResult = (LoginResult)result;
                if (loginResult.getCode() == 0) {
                    this.handleLoginSuccess(loginResult);
                }else if (loginResult.getCode() == -51){
                    this.goRegister(true);
                }else {
                    SystemUtils.showToast(loginResult.getDesc());
                }
                break;
        }
        dismissLoading();
    }
    
    /**
     * On code 0 it saves has-password as true, since the user just signed in with one, plus the
     * session id and the typed phone, then finishes with success. On failure it clears the
     * password field, which also runs the password watcher to re-check the button.
     */
    private void onPasswordLoginResult(LoginResult result){
        if (result.getCode()==0) {
            UserPrefs.setHasPassword(this, true);
            UserPrefs.setSessionId(this, result.getData().getSessionId());
            UserPrefs.setUserPhone(this, getPhoneText());
            finishLogin(true);
        }else{
        	dismissLoading();
            passwordInput.setText("");
            SystemUtils.showToast(result.getDesc());
        }
    }

    private void onCodeLoginResult(LoginResult result){
        if (result.getCode()==0) {
            this.handleLoginSuccess(result);
        }else{
        	dismissLoading();
            SystemUtils.showToast(result.getDesc());
        }
    }
    
    /**
     * Copies the server's has-password flag and stores the session id, then picks the phone to
     * save. A non-null server mobile is saved unless it is empty, and a null one falls back to the
     * typed phone. For example, "" saves nothing and keeps the earlier stored phone, while null
     * saves the field's text.
     */
    private void handleLoginSuccess(LoginResult result){
        if(result.getData().isHasPassword()){
            UserPrefs.setHasPassword(this, true);
        }else{
            UserPrefs.setHasPassword(this, false);
        }
        UserPrefs.setSessionId(this, result.getData().getSessionId());
        if (result.getData().getMobilephone() != null) {
            if (!result.getData().getMobilephone().isEmpty()) {
                UserPrefs.setUserPhone(this, result.getData().getMobilephone());
            }
        }else {
            UserPrefs.setUserPhone(this, getPhoneText());
        }
        finishLogin(true);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks a field only when it loses focus and holds text, so leaving an empty field shows
        // no dialog; each kind of invalid field gets its own message.
        switch (v.getId()) {
            case R.id.ed_login_phone:
                if (!hasFocus && !getPhoneText().isEmpty() && !CommonUtils.isPhoneNumber(getPhoneText().trim())){
                	DialogUtils.showOkDialog(this, R.string.person_info_phone_error);
                }
                break;
            case R.id.ed_login_phone_password:
            	if (!hasFocus && !getPasswordText().isEmpty() && !CommonUtils.isValidPassword(getPasswordText())){
                	DialogUtils.showOkDialog(this, R.string.ed_login_phone_password_error);
                }
                break;
            case R.id.et_login_ver:
            	if (!hasFocus  && !getVerifyCodeText().isEmpty() && getVerifyCodeText().length()!= 6){
                	DialogUtils.showOkDialog(this, R.string.ed_login_ver_hint);
                }
                break;
            default:
                break;
        }
    }

  /**
   * All three getters trim, so surrounding spaces never reach the checks or UserApi.
   */
  private String getPhoneText(){
      return phoneInput.getText().toString().trim();
  }

  private String getPasswordText(){
      return passwordInput.getText().toString().trim();
  }
  private String getVerifyCodeText(){
      return verifyCodeInput.getText().toString().trim();
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the verify countdown along with the activity.
        mTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event (repeat count 0) is consumed and treated as a cancelled login;
        // repeats from a held key and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finishLogin(false);
            handled = true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /**
     * Records the outcome in AppContext.loggedIn. Only on success, when the launching intent
     * carries an andActName, does it start that activity through ActivityNavigator with
     * andActValue. Either way it finishes with only an exit animation.
     */
    private void finishLogin(boolean success){
    	AppContext.loggedIn = success;
    	if(success){
    		Bundle bundle = getIntent().getExtras();
    		 if (bundle != null) {
                 String name = bundle.getString("andActName");
                 if (name != null) {
                     ActivityNavigator.startActivityByName(this, name, bundle.getString("andActValue"));
                 }
             }
    	}
    	finish();
    	overridePendingTransition(0, R.anim.activity_exit_anim);
    }
}
