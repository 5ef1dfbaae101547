/*
 * Displays one red packet and lets the user redeem it. onInitViews fills the text views from the
 * show model, sizes two top margins from the screen height and sets the button state from the
 * packet status. Tapping the button calls requestUse. Its callback marks the packet as used and
 * calls showUseSuccessDialog, and the dialog's confirm button dismisses the dialog and calls clear
 * on this fragment.
 */
package com.galriria.xmsj.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.helper.DateTime;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.api.BonusApi;
import com.galriria.xmsj.remote.model.VmRedPacketsShow;

/**
 * 红包显示页面
 */
public class RedPacketShowFragment extends TrackedPage {

    /**
     * The model is assigned straight to the field, and onInitViews dereferences it, so it must be
     * non-null before the views are created.
     */
    public static RedPacketShowFragment newInstance(VmRedPacketsShow.Show bonus) {
        RedPacketShowFragment fragment = new RedPacketShowFragment();
        fragment.show = bonus;

        return fragment;
    }

    public VmRedPacketsShow.Show show;

    private TextView studioNameView;
    private TextView expireTimeView;
    /**
     * Left package-visible because UseRedPacketCallback enables, disables and retexts these views
     * after the request.
     */
    TextView actionButton;
    private TextView verificationTipView;
    TextView packetStatusView;

    @Override
    public int getLayoutResId() {
        return R.layout.red_packet_show;
    }

    @Override
    public int getContentResId() {
        return R.id.red_packet_show;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_red_packet_show);

        studioNameView = findView(R.id.red_packet_studio_name);
        studioNameView.setText(show.studio_name);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) studioNameView.getLayoutParams();
        int screenHeight = ViewUtil.getScreenHeight(getActivity());
        // Multiplying before dividing keeps the integer result: on a 1920 px screen, 1920*3/21
        // gives 274 px, while 3/21 on its own would be 0.
        layoutParams.topMargin = screenHeight * 3 / 21;

        expireTimeView = findView(R.id.red_packet_expire_time_text);
        ViewGroup.MarginLayoutParams expireTimeParams = (ViewGroup.MarginLayoutParams) expireTimeView.getLayoutParams();
        // Uses the same scheme, so a 1920 px screen gives 1920/15 = 128 px.
        expireTimeParams.topMargin = screenHeight * 1 / 15;

        TextView name = findView(R.id.red_packet_name);
        name.setText(show.bonus_name);

        TextView useRuleView = findView(R.id.red_packet_use_rule);
        useRuleView.setText(show.remark);

        TextView expireTime = findView(R.id.red_packet_expire_time);
        // et_time is read as seconds by DateTime and shown as a date only.
        expireTime.setText(DateTime.newInstance()
                .setSeconds(show.et_time)
                .formatDate());

        actionButton = findView(R.id.red_packet_action);

        verificationTipView = findView(R.id.red_packet_verification_tip);

        packetStatusView = findView(R.id.red_packet_status);

        // Expired is checked before used, so an expired packet shows the expired status even if it
        // was used. The button gets a listener and is enabled only when the packet is neither
        // expired nor used and is applicable. Otherwise no listener is attached.
        if (show.isExpired()) {
            actionButton.setEnabled(false);
            packetStatusView.setText(R.string.red_packet_show_status_expired);
        } else {
            if (show.isUsed()) {
                actionButton.setEnabled(false);
                packetStatusView.setText(R.string.red_packet_show_status_has_used);
            } else {
                if (show.isApplicable()) {
                    actionButton.setEnabled(true);
                    verificationTipView.setVisibility(View.VISIBLE);
                    packetStatusView.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new UseRedPacketClickListener(this));
                }
            }
        }
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {

    }

    final void requestUse() {
        BonusApi.useRedPacket(show.bonus_code, new UseRedPacketCallback(this, base));
    }
    /**
     * The created listener wires the overlay's confirm button once the overlay's view exists.
     */
    final void showUseSuccessDialog() {
        OverlayFragment.newInstance(R.layout.red_packet_show__use_success)
                .attachTo(getFragmentManager())
                .setCreatedListener(new UseSuccessDialogCallback(this));
    }
}
