/*
 * Counts down on a send-code button, showing the seconds left and restoring the captured original
 * label when time runs out.
 */
package com.valrador.grzx.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：倒计时期间按钮不可用，结束后恢复
 */
public class VerifyCodeTimer extends CountDownTimer {
    private final TextView button;
    private final CharSequence buttonText;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView button, boolean flag) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Captured at construction, so the label restored at finish is whatever the button showed
        // when the timer was created.
        this.buttonText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(buttonText);
    }
}
