/*
 * Shows an input for a red-packet code of CODE_LENGTH characters and submits it to BonusApi.
 * VerifyCodeTextWatcher copies the trimmed text into verifyCode and toggles confirmButton, and
 * VerifyCodeClickListener calls submitVerifyCode. The reply comes back through
 * RedPacketVerifyCallback, which reports through the host page.
 */
package com.galriria.xmsj.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.api.BonusApi;

public class RedPacketVerifyCodeFragment extends Fragment {

    /**
     * Exact trimmed length that enables confirm; for example, " ABCD1234 " trims to 8 characters
     * and enables it.
     */
    static final int CODE_LENGTH = 8;

    TextView confirmButton;
    /**
     * Host page set by newInstance; it supplies the core for the request and the status view for
     * the callback.
     */
    TrackedPage host;
    /**
     * Written by the text watcher on every edit, and null until the first change.
     */
    String verifyCode;
    private EditText codeInput;

    /**
     * 实例化 RedPacketVerifyCodeFragment
     *
     * @param host RedPacketVerifyCodeFragment 的宿主页面
     * @return 红包验证码输入页 RedPacketVerifyCodeFragment 对象
     */
    public static RedPacketVerifyCodeFragment newInstance(TrackedPage host) {
        RedPacketVerifyCodeFragment fragment = new RedPacketVerifyCodeFragment();
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.red_packets_verify_code, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 控件初始化
        codeInput = (EditText) getView().findViewById(R.id.red_packets_verify_code_input);
        confirmButton = (TextView) getView().findViewById(R.id.red_packets_verify_code_confirm);

        // 控件操作设置
        confirmButton.setEnabled(false);
        codeInput.addTextChangedListener(new VerifyCodeTextWatcher(this));
        confirmButton.setOnClickListener(new VerifyCodeClickListener(this));
    }

    /**
     * 提交 验证码
     */
    final void submitVerifyCode() {
        // Sends the last trimmed text the watcher stored, which is CODE_LENGTH long whenever the
        // button was enabled.
        BonusApi.verifyRedPacketCode(verifyCode, new RedPacketVerifyCallback(this, host.getBase()));
    }
}
