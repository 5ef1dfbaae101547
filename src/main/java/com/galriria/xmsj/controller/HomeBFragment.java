/*
 * Shows a tools tab: a four-column grid of tool icons loaded by HomeApi.fetchToolConfig.
 * onInitViews builds the grid with an adapter over the tools list, then starts the fetch.
 * HomeBDataCallback refills that same list and notifies the adapter, and HomeBRefreshListener
 * fetches again on a swipe. Each cell is a ToolViewHolder, which on a tap opens a built-in screen,
 * opens a browser page or shows a level alert.
 */
package com.galriria.xmsj.controller;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galriria.base.view.OverlayFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.remote.api.HomeApi;
import com.galriria.xmsj.remote.model.VmHomeB;

import java.util.ArrayList;
import java.util.List;

public class HomeBFragment extends HomeFragment.HomeTabFragment {

    /**
     * The grid's column count; HomeBDataCallback also pads tools to a multiple of it so the last
     * row is full.
     */
    static final int SPAN_COUNT = 4;

    public static HomeBFragment newInstance() {
        return new HomeBFragment();
    }

    /**
     * uiid values that open built-in screens instead of a browser page; see openBuiltinTool.
     */
    private static final int TOOL_UIID_RED_PACKETS = 1000;
    private static final int TOOL_UIID_RED_PACKETS_VERIFY = 1001;


    @Override
    public int getLayoutResId() {
        return R.layout.home_b;
    }

    @Override
    public int getContentResId() {
        return R.id.home_b;
    }

    // widgets
    RecyclerView toolList;

    // data
    List<VmHomeB.Tool> tools;

    @Override
    public void onInitViews() {
        initTitleBar(false).setTitleRes(R.string.home_b);

        toolList = findView(R.id.orders_index_list);

        toolList.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        // tools is assigned inside this call, so the adapter and HomeBDataCallback work on the
        // same list; it stays null until onInitViews runs.
        toolList.setRefreshListener(new HomeBRefreshListener(this))
                .setAdapter(new RecyclerView.DataAdapter(tools = new ArrayList<VmHomeB.Tool>(),
                        new ToolViewHolderFactory(this)));

        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    /**
     * Only starts the tool fetch; HomeBRefreshListener calls this on each swipe.
     */
    @Override
    public void onBindListeners() {
        loadTools();
    }

    private void loadTools() {
        HomeApi.fetchToolConfig(new HomeBDataCallback(this, base));
    }

    /**
     * A static holder that gets its page passed in and uses it for image loading and for opening
     * screens.
     */
    public static class ToolViewHolder extends RecyclerView.ViewHolder {

        private TrackedPage fragment;
        private ImageView iconView;

        public ToolViewHolder(ViewGroup parent, int layoutResId, TrackedPage fragment) {
            super(parent, layoutResId);
            this.fragment = fragment;
        }

        @Override
        public void onInit() {
            iconView = findView(R.id.home_b_item_image);
        }

        /**
         * Null padding cells and tools that are not enabled are made unclickable. A null cell gets
         * no image request.
         */
        @Override
        public void bind(int position) {
            VmHomeB.Tool tool = getItem(position);
            if (tool != null) {
                ImageLoader.createBackgroundRequest(fragment, tool.tool_picurl)
                        .centerCrop()
                        .into(iconView);
                if (!tool.isEnabled()) {
                    itemView.setClickable(false);
                } else {
                    itemView.setClickable(true);
                }
            } else {
                itemView.setClickable(false);
            }
        }

        /**
         * A tool whose meetsLevel is false shows an alert formatted with its tool_level. Otherwise
         * a known uiid opens its built-in screen, and any other uiid opens tool_url in the
         * browser, with share info only when isShareable. Taps on null cells do nothing.
         */
        @Override
        public void onItemClick(int position, int layoutPosition) {
            super.onItemClick(position, layoutPosition);
            VmHomeB.Tool tool = getItem(position);
            if (tool != null) {
                if (tool.meetsLevel()) {
                    if (!openBuiltinTool(tool)) {
                        if (tool.isShareable()) {
                            BrowserFragment.newInstance(tool.tool_url, true).setShareInfo(tool.buildShareInfo()).openFrom(fragment);
                        } else {
                            BrowserFragment.newInstance(tool.tool_url).openFrom(fragment);
                        }
                    }
                } else {
                    OverlayFragment.newAlertWithMessage(fragment.getString(R.string.home_b_tip, tool.tool_level))
                            .useNegativeOk()
                            .attachTo(fragment.getFragmentManager());
                }
            }
        }

        /**
         * Returns false for any uiid other than the two constants, which tells onItemClick to fall
         * back to the browser.
         */
        private boolean openBuiltinTool(VmHomeB.Tool tool) {
            boolean opened = true;
            switch (tool.uiid) {
                case TOOL_UIID_RED_PACKETS:
                    RedPacketsIndexController.newInstance().openFrom(fragment);
                    break;
                case TOOL_UIID_RED_PACKETS_VERIFY:
                    RedPacketsVerifyController.newInstance().openFrom(fragment);
                    break;
                default:
                    opened = false;
            }
            return opened;
        }
    }
}
