package com.fennorio.adoddle.views.Tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collection;

/**
 * ListView that asks its listener for more data once the user scrolls to the last item.
 *
 * @see android.widget.ListView
 */
public class TabletCustomListView extends ListView implements AbsListView.OnScrollListener {
    private ArrayAdapter<Object> adapter;        // this is used to manage the pagination
    private EndlessListener listener;            // notified when more data should be loaded
    private View footer;                        // loading view
    /**
     * Set before loadData is called and cleared by addNewData, setLoadmore or removeFooterview.
     * While it is true, reaching the end of the list requests nothing more.
     */
    private boolean isLoading;                    //used internally to prevent loading more data twice
    private int visibleThreshold = 5;
    private int currentPage = 0;
    /**
     * Cached in onScroll and only updated while the adapter has rows. It stays 0 until then, so
     * the end-of-list check cannot match an empty list.
     */
    private int totalItemCount;                    // total items of list
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;

    public TabletCustomListView(Context context) {
        super(context);
        // setup our scrolllistener;
        setOnScrollListener(this);
    }

    public TabletCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setup our scrolllistener;
        setOnScrollListener(this);
    }

    public TabletCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setup our scrollistener;
        setOnScrollListener(this);
    }

    /**
     * Set the listener to know when to load more data.
     */
    public void setListener(EndlessListener listener) {

        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // protect against NPE
        if (getAdapter() == null)
            return;

        // protect against no data refresh
        if (getAdapter().getCount() == 0)
            return;

        // remember the total item count
        this.totalItemCount = totalItemCount;
    }

    /**
     * Fires only once scrolling has come to rest on the last row. For example, with 20 rows,
     * getLastVisiblePosition() must be 19. isLoading is set even when no listener is attached, so
     * further loads stay blocked until it is cleared.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load more data once scrolling stopped on the last item
        if (!isLoading && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == this.totalItemCount - 1) {
            isLoading = true;
            if (listener != null) {
                listener.loadData(adapter);
            }
        }
    }

    /**
     * If a view with this id is already in the hierarchy, it is only made visible again. Otherwise
     * it is inflated once and kept in footer so the methods below can remove it.
     */
    public void setLoadingView(int resource) {
        removeFooterview();
        if (findViewById(resource) == null) {
            // add the loading view as footer
            LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footer = inflater.inflate(resource, null);
            addFooterView(footer);
        } else {
            findViewById(resource).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only ArrayAdapter instances are taken, because addNewData relies on addAll. Any other object
     * is ignored silently.
     */
    public void setUpAdapter(Object adapter) {
        if (adapter instanceof ArrayAdapter<?>) {
            ArrayAdapter<Object> a = (ArrayAdapter<Object>) adapter;
            super.setAdapter(a);
            this.adapter = a;

            // remove the loading footer
            removeFooterView(footer);
        }
    }

    /**
     * Adds the loaded data and marks loading as finished.
     **/
    public void addNewData(Collection<? extends Object> c) {
        // remove the loading view;
        removeFooterView(footer);

        if (adapter != null) {
            adapter.addAll(c);
            adapter.notifyDataSetChanged();
        }

        // now we finished loading
        isLoading = false;
    }

    /**
     * Override that allows you to add the default total count variable
     */
    public void addNewData(Collection<? extends Object> c, int totalItemCount) {
        // remove the loading view;
        removeFooterView(footer);

        // Example: with 20 rows shown, 20 more added and a totalItemCount of 40, isLoading becomes
        // true and no further page is requested. With 30 of 40 it becomes false, and the next idle
        // scroll to the end loads again.
        if (adapter != null) {
            adapter.addAll(c);
            adapter.notifyDataSetChanged();
        }

        // stop loading more once all items are present
        isLoading = adapter != null && adapter.getCount() == totalItemCount;
    }

    /**
     * Returns the current listener and changes nothing.
     */
    public EndlessListener setListener() {
        return listener;
    }

    public void removeFooterview() {
        if (footer != null)
            removeFooterView(footer);
    }

    /**
     * Override that allows you to add the default total count variable
     */
    public void removeFooterview(int totalItemCount) {
        if (footer != null)
            removeFooterView(footer);
        // Same end-of-data rule as addNewData with a total, but without adding rows.
        isLoading = adapter != null && adapter.getCount() == totalItemCount;
    }

    public void setLoadmore(boolean loadmore) {
        // true blocks further loadData calls. false lets the next idle scroll to the last row
        // request more.
        this.isLoading = loadmore;
    }

    /**
     * Called when more data should be loaded.
     */
    public interface EndlessListener {

        public void loadData(Adapter adapter);
    }

}
