/*
 * Lists notices. onInitViews creates the list, binds a DataAdapter with NoticeItemFactory over it,
 * then calls onBindListeners, which sends the fetch with a NoticesCallback that fills the list and
 * redraws it. Each row shows the title and intro, plus a date formatted from ctime, taken as
 * seconds, with the common_date_format string.
 */
package com.galriria.xmsj.controller;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galriria.base.helper.DateTime;
import com.galriria.base.ui.BaseFragment;
import com.galriria.base.view.RecyclerView;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.api.AccountApi;
import com.galriria.xmsj.remote.model.VmNoticesIndex;

import java.util.ArrayList;
import java.util.List;

public class NoticesFragment extends BaseFragment {

    public static NoticesFragment create(){
        return new NoticesFragment();
    }

    RecyclerView recyclerView;
    /**
     * The adapter shares this list, and NoticesCallback appends to it through this package-private
     * field.
     */
    List<VmNoticesIndex.Notice> notices;

    @Override
    public int getLayoutResId() {
        return R.layout.notices_index;
    }

    @Override
    public int getContentResId() {
        return R.id.notices_index;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.title_notices_index);
        recyclerView = find(R.id.notices_list);
        notices = new ArrayList<>();
        recyclerView.setup().setAdapter(
            new RecyclerView.DataAdapter(notices, new NoticeItemFactory(this))
        );
        // Called last so the adapter and list exist before the request can complete.
        onBindListeners();
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onBindListeners() {
        loadNotices();
    }

    private void loadNotices() {
        AccountApi.fetchNotices(new NoticesCallback(this, core));
    }

    /**
     * An inner class because it reads the fragment's strings. NoticeItemFactory builds it with
     * fragment.new.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        public NoticeViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        private TextView titleView;
        private TextView descView;
        private TextView dateView;
        /**
         * There is one formatter per holder, reset with setMillis on every bind.
         */
        private DateTime dateFormatter = new DateTime();

        @Override
        public void onInit() {
            titleView = findView(R.id.notices_index_title);
            descView = findView(R.id.notices_index_desc);
            dateView = findView(R.id.notices_index_date);
        }

        @Override
        public void bind(int position) {
            VmNoticesIndex.Notice notice = getItem(position);
            titleView.setText(notice.title);
            descView.setText(notice.intro);
            // ctime is taken as seconds. Multiplying by 1000L makes the product a long, so a value
            // such as 1,500,000,000 becomes 1,500,000,000,000 milliseconds without overflowing
            // int.
            dateView.setText(dateFormatter.setMillis(notice.ctime * 1000L)
                .format(NoticesFragment.this.getString(R.string.common_date_format)));
        }

        @Override
        public void onItemClick(int index, int position) {
            VmNoticesIndex.Notice notice = getItem(position);
            if(notice != null){
                BrowserFragment.newInstance(notice.content_url)
                    .setTag(VmNoticesIndex.class.getName())
                    .setPrevious(NoticesFragment.this);
            }
        }
    }

}
