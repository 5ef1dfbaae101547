/*
 * Extends the support RecyclerView with fluent setup for linear layouts, pull-to-refresh through
 * an enclosing SwipeRefreshLayout, a load-more scroll listener and a family of adapters.
 * DataAdapter shows a list through holders built by a ViewHolderFactory. Its subclasses add rows
 * holding no data (dividers, header and footer, inserted rows, an empty placeholder) by overriding
 * getItemCount, getItemViewType, createHolder and dataPosition; dataPosition maps an adapter
 * position to a list index or a negative marker. Holders receive their adapter in createHolderFrom
 * and use dataPosition to turn binds and clicks into list indexes.
 */
package com.galriria.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.galriria.base.ActionListener;
import com.galriria.base.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerView extends android.support.v7.widget.RecyclerView {
    boolean loadingMore;
    private android.support.v7.widget.RecyclerView.OnScrollListener loadMoreListener;
    private SwipeRefreshLayout refreshLayout;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecyclerView withFixedSize() {
        super.setHasFixedSize(true);
        return this;
    }

    public RecyclerView vertical() {
        // Each call installs a new LinearLayoutManager, replacing whatever layout manager was set
        // before.
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layout);
        return this;
    }

    /**
     * Same as vertical().
     */
    public RecyclerView setup() {
        return vertical();
    }

    public RecyclerView horizontal() {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layout);
        return this;
    }

    public RecyclerView setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Only a direct SwipeRefreshLayout parent is wired, and only if the view is already inside
        // it when this runs; otherwise refreshLayout keeps its earlier value, and setRefreshing
        // does nothing while it is null.
        ViewParent parentView = getParent();
        if (parentView instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) parentView;
            refreshLayout.setOnRefreshListener(listener);
            refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            refreshLayout.setColorSchemeResources(R.color.xlxl_xmdj);
        }
        return this;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView setRefreshing(boolean running) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(running);
        }
        return this;
    }

    public RecyclerView setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        return this;
    }

    /**
     * Only the most recent wrapper stays registered; null clears it.
     */
    public RecyclerView setOnLoadMoreListener(ActionListener listener) {
        if (listener == null) {
            removeOnScrollListener(loadMoreListener);
            loadMoreListener = null;
        } else {
            // The previous wrapper is removed before the new one is added, so repeated calls never
            // stack listeners.
            removeOnScrollListener(loadMoreListener);
            loadMoreListener = new LoadMoreScrollListener(this, listener);
            addOnScrollListener(loadMoreListener);
        }
        return this;
    }

    public DataAdapter getTypedAdapter() {
        // The cast throws ClassCastException when the adapter is not a DataAdapter; a null adapter
        // comes back as null.
        return (DataAdapter) getAdapter();
    }

    public static interface ViewHolderFactory {
        RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);
    }

    /**
     * 视图持有者
     */
    public abstract static class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set only by attach, which createHolderFrom calls; holders built any other way have no
         * adapter, yet onClick and getItem need one.
         */
        private DataAdapter adapter;

        public ViewHolder(ViewGroup parent, int resource) {
            super(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false));
        }

        public abstract void onInit();

        public abstract void bind(int position);

        public <V extends View> V findView(int resId) {
            return itemView == null ? null : itemView.findViewById(resId);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row has none, and such clicks are ignored.
            if (NO_POSITION != position) {
                // Click callbacks get both the list index from the adapter's dataPosition,
                // negative for rows without data in the subclasses, and the adapter position.
                int dataPosition = adapter.dataPosition(position);
                // The holder is the item view's click listener; a child view that also uses the
                // holder as its listener is reported through onChildClick with that child.
                if (itemView.equals(v)) {
                    onItemClick(dataPosition, position);
                } else {
                    onChildClick(dataPosition, position, v);
                }
            }
        }

        public void onItemClick(int dataPosition, int layoutPosition) {
        }

        public void onChildClick(int dataPosition, int layoutPosition, View childView) {
        }

        @SuppressWarnings("unchecked")
        public <VM> VM getItem(int position) {
            // Takes a list index, not an adapter position; it checks the raw list size, so an
            // empty or null list yields null instead of a lookup.
            return adapter.itemCount() > 0 ? (VM) adapter.items.get(position) : null;
        }

        @SuppressWarnings("unchecked")
        protected <T> T tagOf(View v) {
            return null != v ? (T) v.getTag() : null;
        }

        private RecyclerView.ViewHolder attach(DataAdapter adapter) {
            this.adapter = adapter;
            return this;
        }
    }

    /**
     * Empty ViewHolder
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public final View contentView = itemView;

        @SuppressWarnings("unused")
        public EmptyViewHolder(ViewGroup parent, int resource) {
            super(parent, resource);
        }

        @Override
        public void onInit() {
        }

        @Override
        public void bind(int position) {
        }
    }

    /**
     * Data Adapter
     */
    public static class DataAdapter extends android.support.v7.widget.RecyclerView.Adapter {
        protected List<?> items;
        protected ViewHolderFactory factory;

        public DataAdapter(List<?> items, ViewHolderFactory factory) {
            this.items = items;
            this.factory = factory;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return itemCount();
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            // Every bind passes through bindHolder, which hands bind the list index from
            // dataPosition; rows without data receive the subclass's negative marker.
            bindHolder((RecyclerView.ViewHolder) holder, position);
        }

        @Override
        public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * @param holder   视图持有者
         * @param position 位置
         */
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            holder.bind(dataPosition(position));
        }

        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return createHolderFrom(factory, parent, viewType);
        }

        public List<?> getItems() {
            return items;
        }

        public DataAdapter setItems(List<?> items) {
            this.items = items;
            return this;
        }

        public DataAdapter removeItem(int position) {
            int removePosition = dataPosition(position);
            // Rows without data map to negative indexes and are skipped, as are indexes past the
            // end; a removal refreshes the whole list.
            if (null != items && removePosition > -1 && removePosition < items.size()) {
                items.remove(removePosition);
                notifyDataSetChanged();
            }
            return this;
        }

        protected int dataPosition(int position) {
            return position;
        }

        protected RecyclerView.ViewHolder createHolderFrom(ViewHolderFactory factory, ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (factory != null) {
                // attach runs before onInit so the holder already has its adapter there, and the
                // item click listener is set first so onInit may replace it. A null factory gives
                // a null holder.
                holder = factory.createHolder(parent, viewType).attach(DataAdapter.this);
                holder.itemView.setOnClickListener(holder);
                holder.onInit();
            }
            return holder;
        }

        protected int itemCount() {
            //items为null时数量为0
            return null == items ? 0 : items.size();
        }
    }

    /**
     * Divider Adapter
     */
    public static class DividerAdapter extends DataAdapter {
        private static final int TYPE_ITEM = 0;
        private RecyclerView.ViewHolderFactory dividerFactory;

        public DividerAdapter(List items, ViewHolderFactory factory, ViewHolderFactory dividerFactory) {
            super(items, factory);
            // Without a divider factory, a DividerViewHolderFactory built on this adapter supplies
            // the divider rows.
            this.dividerFactory = dividerFactory == null ? new DividerViewHolderFactory(this) : dividerFactory;
        }

        @Override
        public int getItemViewType(int position) {
            // Even rows are items (type 0) and odd rows are dividers (type 1).
            return position % 2;
        }

        @Override
        public int getItemCount() {
            int count = super.getItemCount();
            // Example: 3 items make 5 rows; rows 0, 2 and 4 map to list indexes 0, 1 and 2, while
            // rows 1 and 3 are dividers whose dataPosition is -1.
            return count == 0 ? 0 : count * 2 - 1;
        }

        @Override
        protected int dataPosition(int position) {
            return position % 2 == 0 ? position / 2 : -1;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_ITEM ? super.createHolder(parent, viewType)
                    : createHolderFrom(dividerFactory, parent, viewType);
        }
    }

    /**
     * Header/Footer Adapter
     */
    public static class HeaderFooterAdapter extends DataAdapter {
        public static final int TYPE_HEADER = -1;
        public static final int TYPE_FOOTER = -2;
        public static final int TYPE_ITEM = 0;
        private RecyclerView.ViewHolderFactory headerFactory;
        private RecyclerView.ViewHolderFactory footerFactory;

        public HeaderFooterAdapter(List items, ViewHolderFactory factory, ViewHolderFactory headerFactory, ViewHolderFactory footerFactory) {
            super(items, factory);
            this.headerFactory = headerFactory;
            this.footerFactory = footerFactory;
        }

        @Override
        public int getItemViewType(int position) {
            // The type follows from dataPosition, whose header and footer markers equal
            // TYPE_HEADER and TYPE_FOOTER.
            int dataPosition = dataPosition(position);
            int type;
            switch (dataPosition) {
                case TYPE_HEADER:
                    type = TYPE_HEADER;
                    break;
                case TYPE_FOOTER:
                    type = TYPE_FOOTER;
                    break;
                default:
                    type = TYPE_ITEM;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            int count = super.getItemCount();
            if (hasHeader()) count++;
            if (hasFooter()) count++;
            return count;
        }

        @Override
        protected int dataPosition(int position) {
            int start = hasHeader() ? 1 : 0;
            // Example with header, footer and 3 items: row 0 gives 0 - 1 = -1 (header), rows 1 to
            // 3 give 0 to 2, and row 4 equals start plus the item count and gives -2 (footer). The
            // header case thus rests on TYPE_HEADER being -1.
            return hasFooter() && position == start + super.getItemCount() ?
                    TYPE_FOOTER : position - start;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_HEADER:
                    holder = createHolderFrom(headerFactory, parent, viewType);
                    break;
                case TYPE_FOOTER:
                    holder = createHolderFrom(footerFactory, parent, viewType);
                    break;
                default:
                    holder = super.createHolder(parent, viewType);
            }
            return holder;
        }

        private boolean hasHeader() {
            return null != headerFactory;
        }

        private boolean hasFooter() {
            return null != footerFactory;
        }
    }

    /**
     * Insert Adapter
     */
    public static class InsertAdapter extends DataAdapter {
        public static final int NOT_FOUND = -1;
        private static final int INITIAL_CAPACITY = 2;

        private static class Insertion {
            private int position;
            private int dataIndex;
            private RecyclerView.ViewHolderFactory factory;

            Insertion(int position, int dataIndex, RecyclerView.ViewHolderFactory factory) {
                this.position = position;
                this.dataIndex = dataIndex;
                this.factory = factory;
            }

            int getPosition() {
                return position;
            }
        }

        /**
         * Kept sorted by data index and by row; each entry's position is the adapter row it
         * occupies and also serves as its view type.
         */
        private List<Insertion> insertions = new ArrayList<>(INITIAL_CAPACITY);

        public InsertAdapter(List<?> items, ViewHolderFactory factory) {
            super(items, factory);
        }

        /**
         * @param position 数据插入位置
         * @param factory  {@link RecyclerView.ViewHolder } 的工厂
         * @return InsertAdapter
         */
        public InsertAdapter insert(int position, RecyclerView.ViewHolderFactory factory) {
            // A null factory removes the insertion at that data index, if any, and moves each
            // later insertion up one row.
            if (null == factory) {
                int index = insertions.size() - 1;
                while (index >= 0 && position != insertions.get(index).dataIndex) {
                    index--;
                }
                if (index >= 0) {
                    insertions.remove(index);
                    for (int i = index; i < insertions.size(); i++) insertions.get(i).position--;
                }
            } else {
                int size = super.getItemCount();
                // Data indexes from 0 to the list size inclusive are accepted, so a row can follow
                // the last item; anything else is ignored.
                if (size >= 0 && position >= 0 && position <= size) {
                    // Any insertion already at this data index is removed first, so each data
                    // index holds at most one inserted row.
                    insert(position, null);
                    int index = insertions.size() - 1;
                    // Stops at the last insertion with a smaller data index, so the new entry goes
                    // right after it.
                    while (index >= 0 && position <= insertions.get(index).dataIndex) {
                        index--;
                    }
                    // Row = insertions before it + data index, and later insertions move down a
                    // row. E.g. inserting at data 2 and then at data 5 gives rows 2 and 6.
                    insertions.add(index + 1, new Insertion(index + 1 + position, position, factory));
                    for (int i = index + 2; i < insertions.size(); i++) insertions.get(i).position++;
                }
            }
            return this;
        }

        public InsertAdapter replaceAndInsert(boolean cleanAll, int position, RecyclerView.ViewHolderFactory factory) {
            if (cleanAll) insertions.clear();
            return insert(position, factory);
        }

        public InsertAdapter clear() {
            insertions.clear();
            return this;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + insertions.size();
        }

        @Override
        public int getItemViewType(int position) {
            Insertion in;
            for (Iterator<Insertion> iterator = insertions.iterator(); iterator.hasNext(); ) {
                in = iterator.next();
                // Inserted rows report their row number as view type, which lets createHolder find
                // their factory; data rows report NOT_FOUND. The scan stops early because entries
                // are sorted by row.
                if (position < in.position) return NOT_FOUND;
                else if (position == in.position) return in.getPosition();
            }
            return NOT_FOUND;
        }

        @Override
        protected int dataPosition(int position) {
            int count = 0;
            Insertion in;
            for (Iterator<Insertion> iterator = insertions.iterator(); iterator.hasNext(); ) {
                in = iterator.next();
                // Example with inserted rows 2 and 6: row 4 passes one insertion and maps to index
                // 3, row 7 passes two and maps to 5, and rows 2 and 6 give NO_POSITION.
                if (position > in.position) count++;
                else if (position == in.position) return RecyclerView.NO_POSITION;
                else {
                    break;
                }
            }
            return position - count;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            if (NOT_FOUND != viewType) {
                for (Insertion insertion : insertions) {
                    if (viewType == insertion.getPosition()) {
                        return createHolderFrom(insertion.factory, parent, viewType);
                    }
                }
                // A view type that matches no current insertion gives a null holder.
                return null;
            } else {
                return super.createHolder(parent, viewType);
            }
        }
    }

    /**
     * Empty Adapter
     */
    public static class EmptyAdapter extends DataAdapter {
        public static final int TYPE_EMPTY = -1;
        public static final int TYPE_ITEM = 0;
        private ViewHolderFactory emptyFactory;

        public EmptyAdapter(List items, ViewHolderFactory factory, ViewHolderFactory emptyFactory) {
            super(items, factory);
            this.emptyFactory = emptyFactory;
        }

        @Override
        public int getItemCount() {
            int size = super.getItemCount();
            // An empty or null list still yields one row, the placeholder built by emptyFactory.
            return size == 0 ? 1 : size;
        }

        @Override
        public int getItemViewType(int position) {
            int itemCount = super.getItemCount();
            return itemCount == 0 ? TYPE_EMPTY : TYPE_ITEM;
        }

        @Override
        protected int dataPosition(int position) {
            int itemCount = super.getItemCount();
            // The placeholder has no list index, so binds and clicks on it receive NO_POSITION.
            return itemCount == 0 ? NO_POSITION : position;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            return TYPE_ITEM == viewType ?
                    super.createHolder(parent, viewType)
                    :
                    createHolderFrom(emptyFactory, parent, viewType);
        }
    }

}
