/*
 * Lists the account's shops and lets the user pick one. onInitViews sets the title bar and a
 * header/footer adapter over the shared shops list, then loads shops for the owner's phone.
 * Picking a row saves the shop's id, name and level to the owner info, then reports back in select
 * mode or opens HomeFragment otherwise, and leaves this page in both cases. The footer opens
 * BusinessPeopleFragment.
 */
package com.galriria.xmsj.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.view.CircleImageView;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.model.VmShopsIndex;

import java.util.ArrayList;
import java.util.List;

public class ShopsIndexFragment extends TrackedPage {

    RecyclerView shopsList;
    List<VmShopsIndex.Shop> shops;
    /**
     * Set only by newInstance. When true, a pick is reported with notifyResult; when false, a pick
     * opens HomeFragment and the title bar's left action is removed.
     */
    private boolean isSelectMode;

    public static ShopsIndexFragment newInstance() {
        return newInstance(false);
    }

    /**
     * 实例化 场所列表 ShopsIndexFragment
     *
     * @param isSelectMode 是否选择模式
     * @return 场所列表 ShopsIndexFragment 对象
     */
    public static ShopsIndexFragment newInstance(boolean isSelectMode) {
        ShopsIndexFragment fragment = new ShopsIndexFragment();
        fragment.isSelectMode = isSelectMode;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.shops_index;
    }

    @Override
    public int getContentResId() {
        return R.id.shops_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_shops_index);

        // Outside select mode the left title icon is set to 0 and its click listener cleared.
        if (!isSelectMode) {
            getTitleBar().setLeftIcon(0).setOnLeftClickListener(null);
        }

        shopsList = findView(R.id.shops_list);
        shops = new ArrayList<>();
        // The adapter keeps this shops list, which ShopsIndexCallback fills in place.
        shopsList.vertical().setAdapter(
                new RecyclerView.HeaderFooterAdapter(shops,
                        new ShopItemHolderFactory(this),
                        new ShopsHeaderHolderFactory(this),
                        new ShopsFooterHolderFactory(this)));

        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public boolean handleBackPressed() {
        // Back always counts as handled; it leaves the page only in select mode and is otherwise
        // ignored.
        if (isSelectMode) {
            goBack();
        }
        return true;
    }

    @Override
    public void onBindListeners() {
        loadShops();
    }

    /**
     * 加载场所数据
     */
    private void loadShops() {
        // Shops are fetched for the account's phone.
        AccountApi.fetchShops(App.getOwnerInfo().getPhone(), new ShopsIndexCallback(this, base));
    }

    /**
     * 场所 Footer Holder
     */
    class ShopsFooterHolder extends RecyclerView.ViewHolder {

        public ShopsFooterHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInit() {

        }

        @Override
        public void bind(int position) {

        }

        /**
         * Footer click opens BusinessPeopleFragment from this page.
         */
        @Override
        public void onClick(View v) {
            ShopsIndexFragment.this.open(BusinessPeopleFragment.newInstance());
        }
    }

    /**
     * 场所 Header Holder
     */
    class ShopsHeaderHolder extends RecyclerView.ViewHolder {

        public ShopsHeaderHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInit() {

        }

        @Override
        public void bind(int position) {

        }
    }

    /**
     * 场所条目 Item Holder
     */
    class ShopItemHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private CircleImageView imageView;

        public ShopItemHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInit() {
            // 控件初始化
            imageView = findView(R.id.shops_index_item_image);
            nameView = findView(R.id.shops_index_item_name);
        }

        @Override
        public void bind(int position) {
            VmShopsIndex.Shop shop = getItem(position);
            // Unlike the service holder, this row has no null check on the item.
            nameView.setText(shop.name);
            ImageLoader.load(ShopsIndexFragment.this, shop.pic_square).centerCrop().into(imageView);
        }

        @Override
        public void onItemClick(int position, int layoutPosition) {
            // The owner info is updated and snapshotted before navigating, so the next page sees
            // the chosen shop.
            VmShopsIndex.Shop shop = getItem(position);

            // 设置店铺信息
            App.getOwnerInfo().setStudioId(shop.studio_id).setStudioName(shop.name).setShopLevel(shop.studio_level).snapshot();

            // In select mode the opener is notified; otherwise HomeFragment is opened first.
            if (ShopsIndexFragment.this.isSelectMode) {
                ShopsIndexFragment.this.notifyResult();
            } else {
                ShopsIndexFragment.this.open(HomeFragment.newInstance());
            }
            // Runs after either branch, so the list is always left after a pick.
            ShopsIndexFragment.this.goBack();
        }
    }
}
