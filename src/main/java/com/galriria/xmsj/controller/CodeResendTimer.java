/*
 * Counts down the resend delay on SignInFragment's verification button. Each tick shows the whole
 * seconds that remain. When the count ends, the button is enabled again with the resend label.
 * SignInFragment builds it with 60000 ms in total and ticks every 1000 ms.
 */
package com.galriria.xmsj.controller;

import android.os.CountDownTimer;

import com.galriria.xmsj.R;

class CodeResendTimer extends CountDownTimer {
    final SignInFragment fragment;

    CodeResendTimer(SignInFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, 59400 ms left shows 59.
        this.fragment.verificationButton.setText(this.fragment.getString(R.string.sign_in_code_resend_delayed, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        this.fragment.verificationButton.setEnabled(true);
        this.fragment.verificationButton.setText(R.string.sign_in_code_resend);
    }
}
