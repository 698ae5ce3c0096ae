/*
 * These Robolectric tests cover login, verification codes and captchas, registration, password
 * reset, session loss and request failures, all driven through the real activities against the
 * inherited server. Each test taps and types into views, then waits with waitFor or waitForToast,
 * because the answers arrive on other threads. server.lastSms and server.captchaText read what the
 * server sent, so a test can type the right code. Each test uses its own mobile number, which
 * keeps its account and codes apart from those of the other tests.
 */
package com.valrador.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.valrador.grzx.bean.BaseResponse;
import com.valrador.grzx.holder.UserInfoHolder;
import com.valrador.grzx.http.RequestManager;
import com.valrador.grzx.http.UserApi;
import com.valrador.grzx.login.LoginActivity;
import com.valrador.grzx.login.RegisterActivity;
import com.valrador.grzx.login.RegisterSuccessActivity;
import com.valrador.grzx.login.SettingPasswordActivity;
import com.valrador.grzx.query.QueryReportActivity;
import com.valrador.grzx.util.DialogUtils;
import com.valrador.grzx.util.UserPrefs;
import com.valrador.grzx.webview.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestCase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** On the register screen: sends a code, types it, agrees and goes on, then sets the password; returns the success screen. */
    private static RegisterSuccessActivity verifyThenSetPassword(RegisterActivity register, String mobile, String password) {
        // The code is requested before the agreement box is ticked. The typed value is whatever
        // the server last sent to this number.
        register.findViewById(R.id.register_ver_btn).performClick();
        waitForToast("验证码已发送");
        type(register, R.id.et_register_ver, server.lastSms(mobile));
        register.findViewById(R.id.register_checkBox).performClick();
        tap(register.findViewById(R.id.register_next));
        // Going on from the register screen already leaves the user logged in, before any password
        // is set.
        waitFor(register::isFinishing);
        assertTrue(AppContext.loggedIn);

        // The password screen is the activity that the register screen started.
        SettingPasswordActivity setPassword = next(register, SettingPasswordActivity.class);
        type(setPassword, R.id.register_password, password);
        type(setPassword, R.id.register_password_again, password);
        setPassword.findViewById(R.id.register_submit).performClick();
        waitFor(setPassword::isFinishing);
        return next(setPassword, RegisterSuccessActivity.class);
    }

    @Test
    public void homeAsksForLoginFirst() {
        // setup drives the activity through create, start and resume, so its click handlers are
        // live.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_query_credit).performClick();
        // The login screen opened from the home query button carries no extras at all.
        assertNull(next(main, LoginActivity.class).getIntent().getExtras());
    }

    @Test
    public void passwordLoginGoesOnToTheReports() {
        server.addUser("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my_report).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.ed_login_phone, "13800000001");
        type(login, R.id.ed_login_phone_password, "abc123");
        tap(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        assertTrue(AppContext.loggedIn);
        assertNotNull(UserPrefs.getSessionId(login));
        assertEquals("13800000001", UserPrefs.getUserPhone(login));
        // After login the app continues to the reports screen that the home button asked for, not
        // back to home.
        assertEquals(QueryReportActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        server.addUser("13800000002", "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.ed_login_phone, "13800000002");
        type(login, R.id.ed_login_phone_password, "wrong99");
        tap(login.findViewById(R.id.login));
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // A refused login empties the password field and stores no session id.
        assertEquals("", ((EditText) login.findViewById(R.id.ed_login_phone_password)).getText().toString());
        assertNull(UserPrefs.getSessionId(login));
    }

    @Test
    public void verifyCodeLoginWithItsTimer() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.ver_login_tab).performClick();
        type(login, R.id.ed_login_phone, "13800000003");
        TextView sendButton = login.findViewById(R.id.login_ver_btn);
        String buttonText = sendButton.getText().toString();
        sendButton.performClick();
        waitForToast("验证码已发送");
        // While the countdown runs, the send button stays disabled and shows the remaining
        // seconds.
        assertFalse(sendButton.isEnabled());
        assertTrue(sendButton.getText().toString().endsWith("秒后重发"));

        type(login, R.id.et_login_ver, server.lastSms("13800000003"));
        tap(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
        assertNotNull(UserPrefs.getSessionId(login));

        // idleFor advances Robolectric's main-looper clock by 60 seconds without real waiting and
        // runs the countdown's posted steps. After that the button is enabled again and shows its
        // original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sendButton.isEnabled());
        assertEquals(buttonText, sendButton.getText().toString());
    }

    @Test
    public void wrongVerifyCodeIsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.ver_login_tab).performClick();
        type(login, R.id.ed_login_phone, "13800000004");
        login.findViewById(R.id.login_ver_btn).performClick();
        waitForToast("验证码已发送");
        // Picks a code that surely differs from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        type(login, R.id.et_login_ver, server.lastSms("13800000004").equals("000000") ? "111111" : "000000");
        tap(login.findViewById(R.id.login));
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void captchaIsAskedOnTheThirdCodeAndSentWithTheNext() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.ver_login_tab).performClick();
        type(login, R.id.ed_login_phone, "13800000005");
        // The first two codes go through without a captcha, and each send shows one toast, so the
        // toast count tells when each answer has arrived. sent changes on every pass, so it is
        // copied into toasts for the lambda.
        for (int sent = 1; sent <= 2; sent++) {
            login.findViewById(R.id.login_ver_btn).performClick();
            int toasts = sent;
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
        }
        // The second code is kept so the last assertion can prove that a fresh code was sent after
        // the captcha.
        String secondCode = server.lastSms("13800000005");
        login.findViewById(R.id.login_ver_btn).performClick();
        // The third request opens the captcha dialog instead of sending a code.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.pic_ver_et)).setText("AB");
        dialog.findViewById(R.id.pic_ver_btn).performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.pic_ver_et)).setText(server.captchaText("13800000005"));
        dialog.findViewById(R.id.pic_ver_btn).performClick();
        assertFalse(dialog.isShowing());
        waitForToast("验证码已发送");
        assertNotEquals(secondCode, server.lastSms("13800000005"));
    }

    @Test
    public void registerThenSetPasswordThenSuccess() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.ed_register_phone, "13800000006");
        RegisterSuccessActivity success = verifyThenSetPassword(register, "13800000006", "newpass1");
        assertEquals("注册成功", success.getTitleView().getText().toString());
        success.findViewById(R.id.register_go_person).performClick();
        // The success screen's button leads back to the home screen.
        next(success, MainActivity.class);

        // A fresh login with the new password shows that the server stored it.
        LoginActivity again = open(LoginActivity.class, null);
        type(again, R.id.ed_login_phone, "13800000006");
        type(again, R.id.ed_login_phone_password, "newpass1");
        tap(again.findViewById(R.id.login));
        waitFor(again::isFinishing);
    }

    @Test
    public void forgotPasswordEndsOnModifiedText() {
        server.addUser("13800000007", "oldpass1");
        LoginActivity login = open(LoginActivity.class, null);
        // The number typed on the login screen is carried over to the register screen by the
        // forgot-password link.
        type(login, R.id.ed_login_phone, "13800000007");
        login.findViewById(R.id.login_forget_password).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("13800000007", ((EditText) register.findViewById(R.id.ed_register_phone)).getText().toString());
        RegisterSuccessActivity success = verifyThenSetPassword(register, "13800000007", "newpass2");
        // The same register flow, entered from forgot password, ends with the password-change
        // title and message instead of the registration ones.
        assertEquals("修改密码", success.getTitleView().getText().toString());
        assertEquals("登录密码修改成功", ((TextView) success.findViewById(R.id.register_success)).getText().toString());
    }

    @Test
    public void passwordMismatchShowsDialogAndClears() {
        SettingPasswordActivity setPassword = open(SettingPasswordActivity.class, null);
        type(setPassword, R.id.register_password, "newpass1");
        type(setPassword, R.id.register_password_again, "newpass9");
        setPassword.findViewById(R.id.register_submit).performClick();
        // The mismatch is caught without a request, because the dialog is already showing right
        // after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("两次输入的密码不一致", text(dialog, R.id.content_txt2));
        assertEquals("", ((EditText) setPassword.findViewById(R.id.register_password)).getText().toString());
        assertFalse(setPassword.isFinishing());
        // DialogUtils.dismissDialog closes the dialog the password screen showed.
        DialogUtils.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreementPageOpensTheAsset() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_service).performClick();
        WebViewActivity page = next(login, WebViewActivity.class);
        // The agreement link loads a page bundled in the app's assets, not a server address.
        assertEquals("file:///android_asset/www/aboutIndex.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The asset itself is read to confirm that it holds the agreement text.
        assertTrue(new String(page.getAssets().open("www/aboutIndex.html").readAllBytes(), "UTF-8").contains("用户协议"));
    }

    @Test
    public void homeKeepsBasicInfoWhenLoggedIn() {
        login("13800000008");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening home while logged in fetches the basic info into UserInfoHolder; the mobile
        // check makes sure it belongs to this user and not to an earlier one.
        waitFor(() -> UserInfoHolder.getInstance().getUserInfo() != null
                && "13800000008".equals(UserInfoHolder.getInstance().getUserInfo().getMobilephone()));
    }

    @Test
    public void goneSessionClearsPrefsAndOpensLogin() {
        // The activity is only built, not set up, because it serves just as a Context for
        // UserPrefs.
        Context context = Robolectric.buildActivity(LoginActivity.class).get();
        UserPrefs.setSessionId(context, "gone");
        // A stored session id plus a forced loggedIn flag make the app behave as if a session had
        // been kept, although no login produced it.
        AppContext.loggedIn = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test expects the app to reset loggedIn, clear the stored session id and open the
        // login screen.
        waitFor(() -> !AppContext.loggedIn);
        assertNull(UserPrefs.getSessionId(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Records what a request's callback is given. */
    private static RequestManager.ResultCallback recorder(List<String> answers) {
        return new RequestManager.ResultCallback() {
            public void onSuccess(int requestCode, Object result) {
                // Entries such as "5 failed" record both the request code and the outcome, and the
                // list keeps the order in which the answers came.
                answers.add(requestCode + " ok");
            }

            public void onFailure(int requestCode, Object errorEvent) {
                answers.add(requestCode + " failed");
            }
        };
    }

    @Test
    public void staleTimestampTakesServerTimeAndResends() {
        login("13800000009");
        // A server time of 1000 makes the app's requests carry a timestamp far from the server's
        // clock; the test expects the app to take the server's time and send again.
        UserPrefs.setServerTime(AppContext.getContext(), "1000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // This second request is queued while the first is still being corrected, and it must be
        // answered exactly once, as a success under request code 4.
        UserApi.getBasicInfo(main, recorder(answers), RequestManager.getInstance()); // sent before the first is answered
        waitFor(() -> UserInfoHolder.getInstance().getUserInfo() != null
                && "13800000009".equals(UserInfoHolder.getInstance().getUserInfo().getMobilephone()));
        waitFor(() -> answers.equals(Collections.singletonList("4 ok")));
        long serverTime = Long.parseLong(UserPrefs.getServerTime(AppContext.getContext()));
        // The stored server time must end up within a minute of the local clock.
        assertTrue(Math.abs(System.currentTimeMillis() - serverTime) < 60000);
    }

    @Test
    public void noNetworkToastsAndFails() {
        LoginActivity login = open(LoginActivity.class, null);
        // Marks Robolectric's default network inactive, so the app sees no connection.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        type(login, R.id.ed_login_phone, "13800000010");
        type(login, R.id.ed_login_phone_password, "abc123");
        tap(login.findViewById(R.id.login));
        // Nothing is awaited: the network check happens before any request, so the toast is
        // already shown and the loading dialog is already closed.
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void getFailuresReachTheCallbackOnTheOneQueue() {
        LoginActivity activity = open(LoginActivity.class, null);
        // Counts Volley's NetworkDispatcher threads beforehand; the final assertion then shows
        // that these requests used the existing queue and did not start another one.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        List<String> answers = new ArrayList<>();
        // A path the server does not handle and an HTML page both end in onFailure, and the two
        // toasts checked below come from these two failures.
        RequestManager.getInstance().sendGet(activity, server.getBaseUrl() + "userCredit/nothing.do", BaseResponse.class, 5, recorder(answers));
        waitFor(() -> answers.size() == 1);
        // The second request is sent only after the first answer, so the order of the answers is
        // fixed.
        RequestManager.getInstance().sendGet(activity, server.getBaseUrl() + "bureau/login.html", BaseResponse.class, 6, recorder(answers));
        waitFor(() -> answers.size() == 2);
        assertEquals("[5 failed, 6 failed]", answers.toString());
        assertTrue(ShadowToast.showedToast("未知错误") && ShadowToast.showedToast("服务器数据错误"));
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
