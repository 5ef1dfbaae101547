/*
 * On confirm, submits the code VerifyCodeTextWatcher stored through the fragment, then hides the
 * keyboard of the fragment's activity.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.base.helper.ViewUtil;

class VerifyCodeClickListener implements View.OnClickListener {

    final RedPacketVerifyCodeFragment fragment;

    VerifyCodeClickListener(RedPacketVerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 提交验证码
        fragment.submitVerifyCode();

        // 隐藏键盘
        ViewUtil.hideKeyboard(fragment.getActivity());
    }
}
