/*
 * Screen that lists platform services fetched through SysconfApi, in a logged-in or a logged-out
 * form chosen at creation. onInitViews builds the views and an adapter around one shared list,
 * then starts the first load; pull-to-refresh repeats that load. Rows come from
 * PlatformServicesIndexHolderFactory as ServiceViewHolder instances. Clicks on the notice header,
 * join and business-people views all go through this fragment's onClick. Logout runs in two
 * requests: requestLogout first, then showLogoutDialog, whose confirmation sends the final
 * request.
 */
package com.galriria.xmsj.controller;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriria.base.helper.Pref;
import com.galriria.base.helper.ToastUtil;
import com.galriria.base.helper.ViewUtil;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.ImageLoader;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.api.SysconfApi;
import com.galriria.xmsj.remote.model.VmPlatformServicesIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台服务
 */
public class PlatformServicesIndexFragment extends TrackedPage implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Shorthand for the logged-in variant, which has the notice header, footer, join and
     * business-people buttons and the logout menu item.
     */
    public static PlatformServicesIndexFragment newLoggedInInstance() {
        return newInstance(true);
    }

    /**
     * loggedIn is fixed here. onInitViews reads it once to choose the views, the adapter and the
     * title.
     */
    public static PlatformServicesIndexFragment newInstance(boolean loggedIn) {
        PlatformServicesIndexFragment fragment = new PlatformServicesIndexFragment();
        fragment.loggedIn = loggedIn;

        return fragment;
    }

    /**
     * Set only by newInstance. A fragment built with the bare constructor reads false and so shows
     * the logged-out form.
     */
    private boolean loggedIn;

    /**
     * Package-private so other classes in this package can reach the views and data.
     */
    View noticeHeader;
    /**
     * Shown only in the logged-in form, where onInitViews looks the same id up again to set it
     * visible and attach the listener.
     */
    TextView joinButton;
    com.galriria.base.view.RecyclerView servicesList;
    SwipeRefreshLayout refresher;

    /**
     * The same object the adapter displays. onInitViews makes a new one each time it runs.
     */
    List<VmPlatformServicesIndex.Service> services;
    /**
     * Null until a load succeeds. While it is null the join button does nothing.
     */
    VmPlatformServicesIndex index;

    @Override
    public int getLayoutResId() {
        return R.layout.platform_services_index;
    }

    @Override
    public int getContentResId() {
        return R.id.platform_services_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_main);

        noticeHeader = findView(R.id.platform_services_index_notice_header);
        // The listener is attached in both forms, but only the logged-in branch makes the header
        // visible.
        noticeHeader.setOnClickListener(this);

        joinButton = findView(R.id.platform_services_index_go_to_join);

        servicesList = findView(R.id.platform_services_list);
        // The item factory needs this fragment to create inner-class holders. The footer factory
        // is used only by the logged-in adapter.
        PlatformServicesIndexHolderFactory itemFactory = new PlatformServicesIndexHolderFactory(this);
        FooterViewHolderFactory footerFactory = new FooterViewHolderFactory(this);

        if (loggedIn) {
            noticeHeader.setVisibility(View.VISIBLE);
            // The adapter holds this same list object. ServicesLoadCallback clears and refills it
            // in place, so the field must not be reassigned afterwards.
            servicesList.vertical().setAdapter(new com.galriria.base.view.RecyclerView.HeaderFooterAdapter(services = new ArrayList<>(), itemFactory, null, footerFactory));

            // Both buttons are logged-in only. Their clicks arrive in onClick below, which
            // switches on the view id.
            findView(R.id.platform_services_index_call_business_people).setVisibility(View.VISIBLE);
            findView(R.id.platform_services_index_call_business_people).setOnClickListener(this);

            findView(R.id.platform_services_index_go_to_join).setVisibility(View.VISIBLE);
            findView(R.id.platform_services_index_go_to_join).setOnClickListener(this);

            // Menu item 0 becomes the logout entry. LogoutClickListener gets this fragment so it
            // can start the logout steps.
            getTitleBar().menuItem(0)
                    .setText(R.string.logout)
                    .setClickListener(new LogoutClickListener(this));

        } else {
            // This replaces the title set at the top of the method. The logged-out adapter gets no
            // footer factory.
            getTitleBar().setTitle(R.string.services_support);
            servicesList.vertical().setAdapter(new com.galriria.base.view.RecyclerView.HeaderFooterAdapter(services = new ArrayList<>(), itemFactory, null, null));
        }

        // A pull calls onRefresh, which reloads the same list in place.
        refresher = findView(R.id.platform_services_index_refresher);
        refresher.setOnRefreshListener(this);
        refresher.setColorSchemeResources(R.color.xlxl_xmdj);

        // Writes true under the current session's user key each time the views are built.
        Pref.edit().putBoolean(App.getSession().getUserKey(), true).apply();


        // onBindListeners is called from here, so the first services load starts as soon as the
        // views exist.
        onBindListeners();
    }
    @Override
    public void onInitData() {

    }

    /**
     * Every listener is already set in onInitViews, so this only starts a services load. Each call
     * sends another request.
     */
    @Override
    public void onBindListeners() {
        loadServices();
    }

    @Override
    public boolean handleBackPressed() {
        // Logged in, back closes the whole activity and reports the press as handled.
        if (loggedIn) {
            finishActivity();
            return true;
        } else {
            // Logged out, the base page decides how back is handled.
            return super.handleBackPressed();
        }
    }

    /**
     * Each load builds a new callback. Results replace the list contents rather than add to them.
     */
    private void loadServices() {
        // A new ServiceLoadCallback per request means concurrent pulls each get their own
        // callback.
        SysconfApi.fetchPlatformServices(new ServicesLoadCallback(this, base));
    }

    @Override
    public void onRefresh() {
        loadServices();
    }

    /**
     * An inner class so it can reach the fragment for getActivity and image loading. The factory
     * creates it with owner.new.
     */
    class ServiceViewHolder extends com.galriria.base.view.RecyclerView.ViewHolder {

        /**
         * Looked up once in onInit and reused on every bind, so recycling a holder does no more
         * lookups.
         */
        private ImageView image;
        private TextView nameView;
        private TextView descView;

        public ServiceViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onInit() {
            image = findView(R.id.platform_services_index_item_image);
            nameView = findView(R.id.platform_services_index_item_name);
            descView = findView(R.id.platform_services_index_item_desc);
        }

        @Override
        public void bind(int position) {
            // position indexes the list the adapter holds, the same one ServicesLoadCallback
            // refills.
            VmPlatformServicesIndex.Service service = getItem(position);

            nameView.setText(service.serve_name);
            descView.setText(service.serve_desc);

            ViewGroup.LayoutParams params = image.getLayoutParams();
            // The image spans the screen width. The height below keeps an 80:39 ratio against that
            // width.
            params.width = ViewUtil.getScreenWidth(getActivity());
            // Height is width * 39 / 80 with integer division. For example, 1080 px wide gives
            // 42120 / 80 = 526 px tall.
            params.height = ViewUtil.getScreenWidth(getActivity()) * 39 / 80;

            // centerCrop fills the box sized above, cropping pictures whose ratio differs from
            // 80:39.
            ImageLoader.createBackgroundRequest(PlatformServicesIndexFragment.this, service.serve_picurl)
                    .centerCrop()
                    .into(image);
        }

        @Override
        public void onItemClick(int position, int layoutPosition) {
            // Uses position rather than layoutPosition to find the service.
            VmPlatformServicesIndex.Service service = getItem(position);
            // Only services marked read open the browser; others show the cannot-view toast.
            // Shared services also pass their share info.
            if (service.isMarkedRead()) {
                if (service.isShareable()) {
                    // The boolean passed to the browser matches isShareable in both branches.
                    setNext(BrowserFragment.newInstance(service.serve_url, true).setShareInfo(service.buildShareInfo()));
                } else {
                    setNext(BrowserFragment.newInstance(service.serve_url, false));
                }
            } else {
                // The toast carries the key icon. Nothing is opened.
                ToastUtil.showShortWithIcon(R.string.platform_services_index_cannot_view, R.mipmap.key);
            }
        }
    }

    /**
     * Footer row with no binding or click handling; only its layout is shown.
     */
    class FooterViewHolder extends com.galriria.base.view.RecyclerView.ViewHolder {

        public FooterViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onInit() {
        }

        @Override
        public void bind(int position) {
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.platform_services_index_go_to_join:
                // index is the result of the last successful load. The result listener may switch
                // this button to the in-review state.
                if (index == null) break;
                setNext(BrowserFragment.newInstance(index.aptitude_url)
                        .setResultListener(new ServiceReviewCallback(this)));
                break;

            case R.id.platform_services_index_notice_header:
                // The notice header opens the notices list as the next page.
                setNext(NoticesFragment.create());
                break;
            case R.id.platform_services_index_call_business_people:
                setNext(BusinessPeopleFragment.newInstance());
                break;
        }
    }
    /**
     * Confirming runs the final logout request through LogoutConfirmCallback.
     */
    final void showLogoutDialog() {
        // LogoutConfirmCallback is attached as the negative listener. The alert attaches to this
        // fragment's own manager, not its child manager.
        OverlayFragment.newAlert()
                .setMessageRes(R.string.logout)
                .usePositiveCancel()
                .setNegativeListener(new LogoutConfirmCallback(this))
                .attachTo(getFragmentManager());
    }
    /**
     * First logout request. The confirm dialog opens only after this succeeds.
     */
    final void requestLogout() {
        // Every call builds a new LogoutRequestCallback, and that callback's retry action resends
        // this same request.
        AccountApi.logout(new LogoutRequestCallback(this, base));
    }

}
