/*
 * Verifies a phone number with a six-character code and calls UserApi.register; it also serves the
 * forget-password and auth flows that LoginActivity starts. Launch extras prefill the phone and
 * decide whether the auth hint shows, and without extras the phone comes from UserPrefs. The next
 * button is enabled only when a valid phone, a six-character code and the ticked agreement box all
 * hold. Two text watchers and the checkbox listener check that rule. A successful reply stores the
 * login state and passes the same extras on to SettingPasswordActivity.
 */
package com.valrador.grzx.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valrador.grzx.AppContext;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.LoginResult;
import com.valrador.grzx.bean.VerCodeResult;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.util.CommonUtils;
import com.valrador.grzx.util.DialogUtils;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;
import com.valrador.grzx.util.VerifyCodeTimer;
import com.valrador.grzx.webview.WebViewActivity;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, CaptchaDialog.CaptchaListener {
	private EditText phoneInput;
	private EditText verifyCodeInput;
	private TextView nextButton;
	private TextView verifyButton;
	private VerifyCodeTimer timer;
	private CheckBox agreeCheckBox;
	private TextView authHintView;
	private TextView inviteCodeHintView;
	private EditText inviteCodeInput;
	private boolean isAuth;
	private boolean isForgetPassword;
	/**
	 * Launch extras, kept so they can be passed unchanged to SettingPasswordActivity.
	 */
	private Bundle extras;
	/**
	 * Latest login reply, set in onSuccess and read by handleLoginResult.
	 */
	private LoginResult loginResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useInlineLoading = false;
		setContentLayoutRes(R.layout.register_activity_layout);
		setContentBackgroundColor(R.color.common_text_white_color);
		initViews();
		initData();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.ed_register_phone);
		verifyCodeInput = (EditText) findViewById(R.id.et_register_ver);
		nextButton = (TextView) findViewById(R.id.register_next);
		verifyButton = (TextView) findViewById(R.id.register_ver_btn);
		agreeCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
		authHintView = (TextView) findViewById(R.id.register_auth_hint);
		inviteCodeHintView = (TextView) findViewById(R.id.register_invite_code_hint);
		inviteCodeInput = (EditText) findViewById(R.id.register_invite_code_ed);
		findViewById(R.id.register_service).setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(this);
		verifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneInput.setOnFocusChangeListener(this);
		verifyCodeInput.setOnFocusChangeListener(this);
		bindTextWatchers();
	}

	private void initData() {
		setTitle(R.string.ver_info);
		extras = getIntent().getExtras();
		// LoginActivity supplies "mobile" only when its field held a valid phone, isForgetPassword
		// from the forgot link, and isAuth from goRegister.
		if (extras != null) {
			isForgetPassword = extras.getBoolean("isForgetPassword", false);
			if (extras.getString("mobile") != null) {
				phoneInput.setText(extras.getString("mobile"));
			}
			isAuth = extras.getBoolean("isAuth");
			if (isAuth) {
				authHintView.setVisibility(View.VISIBLE);
			} else {
				authHintView.setVisibility(View.GONE);
			}
		} else {
			if (UserPrefs.getUserPhone(this) != null
					&& !UserPrefs.getUserPhone(this).isEmpty()) {
				phoneInput.setText(UserPrefs.getUserPhone(this));
			}
		}
		// The invite code views stay hidden, so register sends whatever text that hidden field
		// holds.
		inviteCodeHintView.setVisibility(View.GONE);
		inviteCodeInput.setVisibility(View.GONE);
		// The same 60000 ms countdown with a 1000 ms step as login; it starts on a successful send
		// and is cancelled in onDestroy.
		timer = new VerifyCodeTimer(60000L, 1000L, verifyButton, false);
		nextButton.setClickable(false);
		phoneInput.setSelection(phoneInput.getText().length());
		verifyCodeInput.setSelection(verifyCodeInput.getText().length());
	}

	private void requestVerifyCode() {
		this.showLoading(true);
		UserApi.sendVerifyCode(this, this, requestManager, this.getPhone(), null);
	}

	/**
	 * CaptchaDialog callback after a -69 send reply; it resends the code request with the typed
	 * captcha.
	 */
	@Override
	public void submit(String captcha) {
		this.showLoading(true);
		UserApi.sendVerifyCode(this, this, requestManager, this.getPhone(), captcha);
	}

	/**
	 * Sends the trimmed phone, code and invite code; the reply arrives in onSuccess.
	 */
	private void register() {
		this.showLoading(true);
		UserApi.register(this, this, requestManager, this.getPhone(),
				this.getVerifyCode(), this.getInviteCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// Closes this screen with a slide transition.
			this.finish();
			overridePendingTransition(R.anim.left_out_to, R.anim.right_in_from);
			break;
		case R.id.register_ver_btn: // 获取验证码
			if (CommonUtils.isPhoneNumber(phoneInput.getText().toString()
					.trim())) {
				this.requestVerifyCode();
			} else {
				if (phoneInput.getText().toString().trim().isEmpty()) {
					DialogUtils.showOkDialog(this, R.string.ed_login_phone_hint);
				} else {
					DialogUtils.showOkDialog(this,
							R.string.person_info_phone_error);
				}
			}
			break;
		case R.id.register_next:
			// Drops rapid repeat taps so that one click sends a single register request.
			if (SystemUtils.isRapidClick()) {
				return;
			}
			this.submit();
			break;
		case R.id.register_service: // 用户协议
			Bundle bundle2 = new Bundle();
			bundle2.putString("url", "file:///android_asset/www/aboutIndex.html");
			openActivity(WebViewActivity.class, bundle2);
			break;
		}
	}

	/**
	 * The no-argument submit used by the next button, separate from the CaptchaListener
	 * submit(String) that resends the code.
	 */
	private void submit() {
		this.register();
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Codes 2 and 6 are both login replies and are handled the same way. Code 3 is a
		// verify-code send: 0 starts the timer, -69 opens the captcha dialog and others show desc.
		// Loading is dismissed after every case.
		switch (requestCode) {
		case 2:
			loginResult = (LoginResult) result;
			handleLoginResult();
			break;

		case 3:
			VerCodeResult verCodeResult = (VerCodeResult) result;
			if (verCodeResult.getCode() == 0) {
				SystemUtils.showToast(R.string.send_success);
				timer.start();
			} else if (verCodeResult.getCode() == -69) {
				CaptchaDialog.show(verCodeResult, this);
			} else {
				SystemUtils.showToast(verCodeResult.getDesc());
			}
			break;
		case 6:
			loginResult = (LoginResult) result;
			handleLoginResult();
			break;
		}
		dismissLoading();
	}

	/**
	 * On code 0 it saves the has-password flag, marks the app logged in and stores the phone and
	 * session id. It then opens SettingPasswordActivity with the original extras, so flags such as
	 * isForgetPassword travel on, and closes. Any other code only shows the server's desc and
	 * stays on this screen.
	 */
	private void handleLoginResult() {
		if (loginResult.getCode() == 0) {
			if (loginResult.getData().isHasPassword()) {
				UserPrefs.setHasPassword(this, true);
			} else {
				UserPrefs.setHasPassword(this, false);
			}
			AppContext.loggedIn = true;
			UserPrefs.setUserPhone(this, phoneInput.getText().toString());
			UserPrefs.setSessionId(this, loginResult.getData().getSessionId());
			this.openActivity(SettingPasswordActivity.class, extras);
			this.finish();
		} else {
			SystemUtils.showToast(loginResult.getDesc());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When a field loses focus, a non-empty invalid phone, or a code that is not six
		// characters, shows a dialog; empty fields are skipped.
		switch (v.getId()) {
		case R.id.ed_register_phone:
			if (!hasFocus
					&& !phoneInput.getText().toString().trim().isEmpty()
					&& !CommonUtils.isPhoneNumber(phoneInput.getText()
							.toString().trim())) {
				DialogUtils.showOkDialog(this, R.string.person_info_phone_error);
			}
			break;
		case R.id.et_register_ver:
			if (!hasFocus
					&& !verifyCodeInput.getText().toString().trim().isEmpty()
					&& verifyCodeInput.getText().toString().trim().length() != 6) {
				DialogUtils.showOkDialog(this, R.string.ed_login_ver_hint);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These two watchers and onCheckedChanged apply one rule: a valid phone, a six-character code
	 * and a ticked box. Any change to that rule must be made in all three places.
	 */
	private void bindTextWatchers() {
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (CommonUtils.isPhoneNumber(s.toString().trim())
						&& verifyCodeInput.getText().toString().trim().length() == 6
						&& agreeCheckBox.isChecked()) {
					nextButton.setBackgroundResource(R.drawable.common_btn_selector);
					nextButton.setClickable(true);
				} else {
					nextButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
					nextButton.setClickable(false);
				}
			}
		});

		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 6
						&& CommonUtils.isPhoneNumber(phoneInput.getText()
								.toString().trim()) && agreeCheckBox.isChecked()) {
					nextButton.setBackgroundResource(R.drawable.common_btn_selector);
					nextButton.setClickable(true);
				} else {
					nextButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
					nextButton.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Re-evaluates the rule when the agreement box changes, since ticking it produces no text
		// event.
		if (isChecked
				&& verifyCodeInput.getText().toString().trim().length() == 6
				&& CommonUtils.isPhoneNumber(phoneInput.getText().toString()
						.trim())) {
			nextButton.setBackgroundResource(R.drawable.common_btn_selector);
			nextButton.setClickable(true);
		} else {
			nextButton.setBackgroundResource(R.drawable.btn_gary_color_circle);
			nextButton.setClickable(false);
		}
	}

	private String getPhone() {
		return phoneInput.getText().toString().trim();
	}

	private String getVerifyCode() {
		return verifyCodeInput.getText().toString().trim();
	}

	private String getInviteCode() {
		return inviteCodeInput.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
