/*
 * Keeps RedPacketVerifyCodeFragment's verifyCode and confirm button in step with the input. On
 * each change it stores the trimmed text and enables confirm only at exactly CODE_LENGTH
 * characters.
 */
package com.galriria.xmsj.controller;

import android.text.Editable;
import android.text.TextWatcher;

class VerifyCodeTextWatcher implements TextWatcher {

    final RedPacketVerifyCodeFragment fragment;

    VerifyCodeTextWatcher(RedPacketVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.verifyCode = s.toString().trim();
        // Trimming removes only outer spaces: "1234 5678" is 9 characters and stays disabled,
        // while " 12345678 " becomes 8 characters and enables confirm.
        if (fragment.verifyCode != null && fragment.verifyCode.length() == RedPacketVerifyCodeFragment.CODE_LENGTH) {
            fragment.confirmButton.setEnabled(true);
        } else {
            fragment.confirmButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
