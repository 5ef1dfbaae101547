/*
 * Shows the user's red packets as a paged, pull-to-refresh list and lets each entry be opened,
 * stopped or shared. onInitViews wires the title bar action, the recycler's load-more and refresh
 * listeners and an adapter over the redPackets list, then starts the first load. loadRedPackets
 * requests page pageId, and RedPacketsLoadCallback fills the list and moves pageId on. Each row
 * holder draws one packet according to its state and routes taps on the row, its stop view and its
 * start view to the packet page, a stop confirmation or the share dialog.
 */
package com.galriria.xmsj.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.base.helper.DateTime;
import com.galriria.base.view.OverlayFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ShareDialog;
import com.galriria.xmsj.common.SpannableBuilder;
import com.galriria.xmsj.remote.api.BonusApi;
import com.galriria.xmsj.remote.model.BaseVm;
import com.galriria.xmsj.remote.model.VmRedPackets;

import java.util.ArrayList;
import java.util.List;

public class RedPacketsIndexController extends TrackedPage {
    /**
     * Page to request on the next load; it starts at PAGE_FIRST, onBindListeners resets it there,
     * and the server's pageid replaces it after each non-empty page.
     */
    int pageId = BaseVm.PAGE_FIRST;
    /**
     * Backing list of the adapter, created in onInitViews; RedPacketsLoadCallback clears it and
     * appends to it in place, and row clicks read it by position.
     */
    List<VmRedPackets.RedPacket> redPackets;
    RecyclerView recyclerView;

    public static RedPacketsIndexController newInstance() {
        return new RedPacketsIndexController();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.red_packets_index;
    }

    @Override
    public int getContentResId() {
        return R.id.red_packets_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_red_packets_index)
                .setAction(R.string.red_packets_index_new)
                .setOnActionClickListener(new OpenNewRedPacketListener(this));

        ((TextView) getTitleBar().getActionView()).setTextColor(getColor(R.color.color));


        recyclerView = findView(R.id.red_packets);
        // Pull-to-refresh reaches onBindListeners through RedPacketsRefreshListener; the
        // EmptyAdapter gets one factory for packet rows and another for the empty placeholder.
        recyclerView.vertical()
                .setOnLoadMoreListener(new RedPacketsLoadMoreListener(this))
                .setRefreshListener(new RedPacketsRefreshListener(this))
                .setAdapter(new RecyclerView.EmptyAdapter(redPackets = new ArrayList<>(),
                        new RedPacketViewHolderFactory(this),
                        new EmptyRedPacketsFactory(this)));

        loadRedPackets();
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
        // Resetting to PAGE_FIRST makes the next load a refresh, so its callback replaces the list
        // instead of appending to it.
        pageId = BaseVm.PAGE_FIRST;
        loadRedPackets();
    }

    /**
     * When pageId is PAGE_END no request is made and only the refresh spinner is stopped.
     * Otherwise a first-page request is flagged as a refresh: after a pull, pageId is PAGE_FIRST,
     * refresh is true and the callback replaces the list; on later pages refresh is false and the
     * callback appends under a loading status.
     */
    final void loadRedPackets() {
        if (pageId == BaseVm.PAGE_END) {
            recyclerView.setRefreshing(false);
            return;
        }

        boolean refresh = pageId == BaseVm.PAGE_FIRST;
        BonusApi.fetchRedPackets(pageId, new RedPacketsLoadCallback(this, base, refresh));
    }

    /**
     * One list row; bind draws the packet at a position, and onClick, registered on the row and on
     * its stop and start views, finds the packet again by the position kept in each view's tag.
     */
    class RedPacketViewHolder extends RecyclerView.ViewHolder {
        // the enclosing controller, reached by the callbacks this holder creates
        final RedPacketsIndexController controller = RedPacketsIndexController.this;

        private ImageView backgroundView;
        private ImageView expiredMark;
        private TextView nameView;
        private TextView stopView;
        private TextView startView;
        private TextView stopGetView;
        private TextView getCountView;
        private TextView useCountView;
        private TextView getEndTimeView;
        private TextView useEndTimeView;

        private String getCountLabel;
        private String useCountLabel;

        /**
         * One DateTime serves all three date lines in bind; each setSeconds call overwrites the
         * previous value, so every format must come right after its own setSeconds.
         */
        private DateTime dateHelper;

        public RedPacketViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
            this.getCountLabel = getString(R.string.red_packets_index_get_count);
            this.useCountLabel = getString(R.string.red_packets_index_use_count);

            this.dateHelper = DateTime.newInstance();
        }

        @Override
        public void onInit() {
            backgroundView = findView(R.id.red_packets_index_bg);
            expiredMark = findView(R.id.red_packets_expire);
            nameView = findView(R.id.red_packets_index_name);
            stopView = findView(R.id.red_packets_index_stop);
            startView = findView(R.id.red_packets_index_start);
            stopGetView = findView(R.id.red_packets_index_stop_get);
            getCountView = findView(R.id.red_packets_index_get_count);
            useCountView = findView(R.id.red_packets_index_use_count);
            getEndTimeView = findView(R.id.red_packets_index_get_end_time);
            useEndTimeView = findView(R.id.red_packets_index_use_end_time);
        }

        @Override
        public void bind(int position) {
            VmRedPackets.RedPacket rp = getItem(position);

            // Expired is checked before stopped, so a packet that is both gets the expired
            // background and mark; only a packet in neither state shows the stop and start views.
            if (rp.isExpired()) {
                backgroundView.setBackgroundResource(R.mipmap.red_packets_index_expired_bg);
                stopView.setVisibility(View.GONE);
                startView.setVisibility(View.GONE);
                stopGetView.setVisibility(View.VISIBLE);
                expiredMark.setVisibility(View.VISIBLE);
            } else if (rp.isStopped()) {
                backgroundView.setBackgroundResource(R.mipmap.red_packets_index_bg);
                stopView.setVisibility(View.GONE);
                startView.setVisibility(View.GONE);
                stopGetView.setVisibility(View.VISIBLE);
                expiredMark.setVisibility(View.GONE);
            } else {
                backgroundView.setBackgroundResource(R.mipmap.red_packets_index_bg);
                stopView.setVisibility(View.VISIBLE);
                startView.setVisibility(View.VISIBLE);
                stopGetView.setVisibility(View.GONE);
                expiredMark.setVisibility(View.GONE);
            }

            nameView.setText(rp.bonus_name);

            // Example: a 5-character label and accepte_count 37 give a 7-character string, with
            // characters 0 to 5 sized 11 and characters 5 to 7 sized 20.
            String getCount = getCountLabel + rp.accepte_count;
            String useCount = useCountLabel + rp.used_count;
            CharSequence spannableGetCount = SpannableBuilder.create(getCount)
                    .setAbsoluteSize(11, 0, getCountLabel.length())
                    .setAbsoluteSize(20, getCountLabel.length(), getCount.length())
                    .build();
            CharSequence spannableUseCount = SpannableBuilder.create(useCount)
                    .setAbsoluteSize(11, 0, useCountLabel.length())
                    .setAbsoluteSize(20, useCountLabel.length(), useCount.length())
                    .build();
            getCountView.setText(spannableGetCount);
            useCountView.setText(spannableUseCount);

            getEndTimeView.setText(getString(R.string.red_packets_index_get_end_time,
                    dateHelper.setSeconds(rp.expire_time).format("yyyy-MM-dd HH:mm:ss")));
            useEndTimeView.setText(getString(R.string.red_packets_index_use_end_time,
                    CommonUtils.concat(dateHelper.setSeconds(rp.st_time).formatDotDate(), " - ",
                            dateHelper.setSeconds(rp.et_time).formatDotDate())));

            // Each clickable view's tag holds the position so the shared onClick can find the
            // packet; rebinding a recycled holder overwrites it.
            stopView.setTag(position);
            stopView.setOnClickListener(this);
            startView.setTag(position);
            startView.setOnClickListener(this);
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            int position = (int) view.getTag();

            // The list may have shrunk since binding, for example when a refresh clears it, so a
            // stale position is dropped instead of indexing past the end.
            if (redPackets == null || position >= redPackets.size()) {
                return;
            }

            VmRedPackets.RedPacket rp = redPackets.get(position);

            switch (view.getId()) {
                case R.id.red_packets_index_item:
                    if (rp.isNormal()) {
                        RedPacketFragment.create(rp.share_url, rp.bonus_name)
                                .setPrevious(RedPacketsIndexController.this);
                    } else {
                        RedPacketFragment.create(rp.share_url, rp.bonus_name, false)
                                .setPrevious(RedPacketsIndexController.this);
                    }

                    break;
                case R.id.red_packets_index_stop:
                    // StopConfirmCallback keeps the packet object itself rather than its position,
                    // and is attached as the alert's negative listener.
                    OverlayFragment.newAlert()
                            .setMessageRes(R.string.red_packets_index_stop_confirm)
                            .usePositiveCancel()
                            .setNegativeListener(new StopConfirmCallback(this, rp))
                            .attachTo(getFragmentManager());
                    break;
                case R.id.red_packets_index_start:
                    new ShareDialog(RedPacketsIndexController.this)
                            .setQrPath(rp.getSharePicPath())
                            .setRedPacket(rp)
                            .show()
                            .setListener(new StartConfirmCallback(this, rp));
                    break;
            }
        }

        /**
         * Sends bonus_id to BonusApi.stopRedPacket. On success StopRedPacketCallback sets this
         * packet's status to STATUS_STOPPED in place and redraws the list.
         */
        void stopRedPacket(VmRedPackets.RedPacket redPacket) {
            BonusApi.stopRedPacket(redPacket.bonus_id,
                    new StopRedPacketCallback(this, base, redPacket));
        }
    }
}
