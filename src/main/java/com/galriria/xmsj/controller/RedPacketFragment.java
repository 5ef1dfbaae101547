/*
 * Browser screen for a red packet page that loads the given URL with user parameters appended and
 * can show a start button in the title bar. That button opens a share dialog, and completing the
 * share leads on to the QR screen.
 */
package com.galriria.xmsj.controller;

import android.view.View;
import android.widget.TextView;

import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ShareDialog;
import com.galriria.xmsj.common.ShareUrlBuilder;
import com.galriria.xmsj.remote.model.VmRedPackets;

public class RedPacketFragment extends BrowserFragment {
    private String shareUrl;
    String bonusName;
    private boolean showStartButton;

    public static RedPacketFragment create(String url, String bonusName) {
        // The short form always shows the start button.
        return create(url, bonusName, true);
    }

    public static RedPacketFragment create(String url, String bonusName, boolean showStartButton) {
        RedPacketFragment fragment = new RedPacketFragment();
        // shareUrl keeps the URL without the user parameters; only the page that is loaded gets
        // them.
        fragment.shareUrl = url;
        fragment.bonusName = bonusName;
        fragment.setUrl(ShareUrlBuilder.appendUserParams(url));
        fragment.showStartButton = showStartButton;
        return fragment;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        if (showStartButton) {
            getTitleBar().setRightText(R.string.red_packets_index_start)
                    .setRightVisibility(View.VISIBLE)
                    .setRightClickListener(new RedPacketClickListener(this));
            ((TextView) getTitleBar().getRightView()).setTextColor(getColor(R.color.color));
        }
    }

    final void shareRedPacket() {
        // The packet is built locally from only the bonus name and the raw share URL. The same
        // object goes to both the dialog and the completion listener, so both use one share
        // picture path.
        final VmRedPackets.RedPacket pkt = new VmRedPackets.RedPacket();
        pkt.bonus_name = this.bonusName;
        pkt.share_url = this.shareUrl;

        new ShareDialog(this)
                .setQrPath(pkt.getSharePicPath())
                .setRedPacket(pkt)
                .show()
                .setListener(new RedPacketCreatedCallback(this, pkt));
    }
}
