/*
 * Shows a list of beauticians. onInitViews sets the title, creates the backing list and attaches
 * an EmptyAdapter over it with a row factory and a BeauticianEmptyFactory, then starts the fetch
 * through onBindListeners. The fetch goes to BeauticianApi with a BeauticianListCallback that is
 * given this fragment and core. BeauticianViewHolder draws each row: it loads the avatar, shows or
 * hides markers from numeric flags, and rebuilds a column of two-line data labels.
 */
package com.galriria.xmsj.controller;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriria.base.CommonUtils;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.CircleImageView;
import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.common.SpannableBuilder;
import com.galriria.xmsj.remote.api.BeauticianApi;
import com.galriria.xmsj.remote.model.VmBeauticiansIndex;

import java.util.ArrayList;
import java.util.List;

public class BeauticiansFragment extends BaseFragment {

    public static BeauticiansFragment create(){
        return new BeauticiansFragment();
    }

    /**
     * This is the list instance handed to the adapter in onInitViews, and it starts empty each
     * time the views are initialised.
     */
    List<VmBeauticiansIndex.Beautician> beauticians;
    RecyclerView recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.beauticians_index;
    }

    @Override
    public int getContentResId() {
        return R.id.beauticians_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.beautician);
        beauticians = new ArrayList<>();
        recyclerView = find(R.id.beauticians_index_list);
        recyclerView.setup().setAdapter(
            new RecyclerView.EmptyAdapter(beauticians,
                new BeauticianItemFactory(this),
                new BeauticianEmptyFactory(this)
            )
        );
        // Runs last, so the request starts only after the list, adapter and recyclerView fields
        // are set.
        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {
        loadBeauticians();
    }

    private void loadBeauticians() {
        BeauticianApi.fetchBeauticians(new BeauticianListCallback(this, core));
    }

    public static class BeauticianViewHolder extends RecyclerView.ViewHolder {

        /**
         * parentFragment is kept for the avatar image request in bind.
         */
        public BeauticianViewHolder(ViewGroup parent, int resId, BaseFragment parentFragment) {
            super(parent, resId);
            this.parentFragment = parentFragment;
        }

        private BaseFragment parentFragment;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView homeView;
        private TextView shopView;
        private LinearLayout dataLayout;
        private TextView extraLabel1;
        private TextView extraLabel2;
        private TextView extraLabel3;
        private ImageView offlineIcon;

        @Override
        public void onInit() {
            avatarView = findView(R.id.beauticians_index_item_avatar);
            nameView = findView(R.id.beauticians_index_item_name);
            homeView = findView(R.id.beauticians_index_item_home);
            shopView = findView(R.id.beauticians_index_item_shop);
            dataLayout = findView(R.id.beauticians_index_item_datas);
            offlineIcon = findView(R.id.beauticians_index_item_offline);
        }

        @Override
        public void bind(int position) {
            VmBeauticiansIndex.Beautician beautician = getItem(position);
            // A null item leaves the row showing whatever it was last bound to.
            if(beautician != null){
                ImageLoader.createAvatarRequest(parentFragment, beautician.avatar)
                    .into(avatarView);
                nameView.setText(beautician.user_name);
                // The service markers show only for a flag of exactly 1, and the offline icon only
                // for a use_flag of 0; any other value hides them.
                ViewUtil.setVisible(homeView, beautician.home_service == 1);
                ViewUtil.setVisible(shopView, beautician.studio_service == 1);
                ViewUtil.setVisible(offlineIcon, beautician.use_flag == 0);
                // Holders are reused, so the old labels are removed before new ones are added;
                // without this, each rebind would stack more labels under the previous ones.
                dataLayout.removeAllViews();
                if(CommonUtils.isNotEmpty(beautician.data)){
                    for(VmBeauticiansIndex.BeaData data : beautician.data){
                        TextView dataView = ViewUtil.inflate(R.layout.beauticians_index__item__data, dataLayout);
                        String text = data.name + "\n" + data.value;
                        // Name and value share one view, split by a newline. The size and black
                        // colour spans run from the end of the name to the end of the text, so
                        // they cover only the newline and the value. For name "Orders" and value
                        // "12" the text is 9 characters and the spans cover indices 6 to 9.
                        dataView.setText(SpannableBuilder.create(text)
                            .setAbsoluteSize(15, data.name.length(), text.length())
                            .setForegroundColor(Color.BLACK, data.name.length(), text.length())
                                .build()
                        );
                    }
                }
            }
        }

    }

}
