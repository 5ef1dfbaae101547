/*
 * Sign-in page that uses a phone number and a verification code. An 11-character phone requests a
 * code through AccountApi.sendValidCode, and VerificationCodeCallback starts the 60-second
 * CodeResendTimer on success. The phone and code are then sent through AccountApi.login, whose
 * SignInCallback routes to the next page. The phone field is prefilled from a preset phone or the
 * stored owner phone. The help link and the phone-number view both open the customer service
 * dialog.
 */
package com.galriria.xmsj.controller;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.base.StringUtils;
import com.galriria.base.helper.ToastUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.CallUtil;
import com.galriria.xmsj.remote.api.AccountApi;

public class SignInFragment extends TrackedPage implements View.OnClickListener {
    /**
     * Package-visible because SignInCallback reads the typed phone from it.
     */
    EditText phoneInput;
    private EditText codeInput;
    /**
     * The timer and VerificationCodeCallback change this button's text and enabled state.
     */
    TextView verificationButton;
    /**
     * Started only by VerificationCodeCallback after a successful send, and cancelled in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    private boolean hideBackArrow;
    /**
     * When not blank, this overrides the stored owner phone in onInitViews.
     */
    private String presetPhone;

    public static SignInFragment newInstance() {
        return create("", false);
    }

    public static SignInFragment newInstanceWithPhone(String phone) {
        return create(phone, false);
    }

    public static SignInFragment newInstanceWithFlag(boolean hideBackArrow) {
        return create("", hideBackArrow);
    }

    /**
     * All three factories go through here; an empty phone means there is no preset.
     */
    public static SignInFragment create(String phone, boolean hideBackArrow) {
        SignInFragment fragment = new SignInFragment();
        fragment.presetPhone = phone;
        fragment.hideBackArrow = hideBackArrow;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sign_in;
    }

    @Override
    public int getContentResId() {
        return R.id.sign_in;
    }

    @Override
    public void onInitViews() {
        // With the flag set, the title bar comes from initTitleBar(false) and has no back arrow.
        // Otherwise the back arrow goes through SignInBackClickListener.
        if (this.hideBackArrow) {
            initTitleBar(false).setTitle(R.string.title_sign_in);
        } else {
            getTitleBar().setTitle(R.string.title_sign_in).setLeftIcon(R.mipmap.common_arrow_left_white).setLeftClickListener(new SignInBackClickListener(this));
        }
        ((TextView) getTitleBar().getTitleView()).setTextColor(getColor(R.color.white));
        getTitleBar().getBarView().setBackgroundColor(getColor(R.color.xlxl_transparent));
        this.phoneInput = findView(R.id.sign_in_phone);
        this.verificationButton = findView(R.id.sign_in_get_verification_code);
        this.verificationButton.setOnClickListener(this);
        this.codeInput = findView(R.id.sign_in_verification_code);
        findView(R.id.sign_in_sign_in).setOnClickListener(this);
        this.phoneInput.requestFocus();
        String stPhone = App.getOwnerInfo().getPhone();
        // The preset phone beats the stored one; if either gives a non-blank number, focus moves
        // to the code field because the phone is already filled.
        if (StringUtils.isNotBlank(this.presetPhone)) {
            stPhone = this.presetPhone;
        }
        if (StringUtils.isNotBlank(stPhone)) {
            this.phoneInput.setText(stPhone);
            this.codeInput.requestFocus();
        }
        TextView askForHelpBtn = findView(R.id.sign_in_ask_for_help);
        askForHelpBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        askForHelpBtn.setOnClickListener(this);
        findView(R.id.sign_in_phone_num).setOnClickListener(this);
        this.countDownTimer = new CodeResendTimer(this, 60000, 1000);
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.countDownTimer != null) {
            // Cancel stops further onTick and onFinish calls, which would otherwise still write to
            // this fragment's button after destroy.
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Read up front for every click, including clicks that do not use it.
        String phone = this.phoneInput.getEditableText().toString();
        switch (v.getId()) {
            case R.id.sign_in_get_verification_code:
                // Requires exactly 11 characters; a 10- or 12-character entry gets the hint toast.
                if (StringUtils.isNotBlank(phone) && phone.length() == 11) {
                    this.verificationButton.setText(R.string.sign_in_sending_valid_code);
                    // Stays disabled until VerificationCodeCallback re-enables it on response, or
                    // until the timer finishes.
                    this.verificationButton.setEnabled(false);
                    this.codeInput.requestFocus();
                    requestVerificationCode(phone);
                    return;
                }
                ToastUtil.showShort(R.string.sign_in_phone_hint);
                return;
            case R.id.sign_in_phone_num:
            case R.id.sign_in_ask_for_help:
                CallUtil.showCustomerServiceDialog(getHostActivity());
                return;
            case R.id.sign_in_sign_in:
                String code = this.codeInput.getEditableText().toString();
                // This check needs at least 11 characters, not exactly 11 as the code request
                // does, so a 12-character phone gets through here.
                if (StringUtils.isBlank(phone) || this.phoneInput.getEditableText().toString().length() < 11 || StringUtils.isBlank(code)) {
                    ToastUtil.showShort(R.string.sign_in_information_not_enough);
                    return;
                } else {
                    hideKeyboard();
                    submitSignIn();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public boolean handleBackPressed() {
        setSuccessResult().clear();
        return super.handleBackPressed();
    }

    private void requestVerificationCode(String phone) {
        AccountApi.sendValidCode(phone, new VerificationCodeCallback(this, this.base));
    }

    private void submitSignIn() {
        // Reads both fields again; nothing runs between the check in onClick and this call, so
        // they hold the text that was checked.
        AccountApi.login(this.phoneInput.getEditableText().toString(), this.codeInput.getEditableText().toString(), new SignInCallback(this, this.base));
    }
}
