/*
 * Expandable list that watches its own scrolling and asks an EndlessListener for more data once
 * the last row comes into view. Each constructor registers the view as its own scroll listener, so
 * the check in onScroll runs on every scroll callback. The isLoading flag stops further requests
 * once one has been made.
 */
package com.fennorio.adoddle.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennorio.adoddle.helper.AdoddleLog;

public class PhoneCustomExpandableListview extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener {

    private View footer;
    /**
     * Set when a load request goes out, or when the whole list already fits on screen. While it is
     * true, onScroll requests nothing more.
     */
    private boolean isLoading;
    private EndlessListener listener;
    private BaseExpandableListAdapter adapter;

    public PhoneCustomExpandableListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public PhoneCustomExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PhoneCustomExpandableListview(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no adapter, or an empty one, there is nothing to page, so no load is requested.
        if (getAdapter() == null)
            return;

        if (getAdapter().getCount() == 0)
            return;

        // Index just past the last visible row. For example, first 10 with count 5 gives 15, and
        // with 15 rows in total that counts as reaching the end.
        int l = visibleItemCount + firstVisibleItem;
        if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
            // All items are already visible, so no endless load is needed
            AdoddleLog.d("LOG", "check condition || count are same");
            isLoading = true;
        }

        AdoddleLog.d("LOG", "check condition || " + (l >= totalItemCount) + "is loading || " + isLoading);

        if (l >= totalItemCount && !isLoading) {
            isLoading = true;
            if (listener != null)
                listener.loadData(adapter);

            AdoddleLog.d("LOG", "check condition || all are true");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        AdoddleLog.d("LOG", "On group expand");
    }


    /**
     * Implemented by the owner to fetch more rows. It receives this view's adapter field.
     */
    public interface EndlessListener {
        void loadData(BaseExpandableListAdapter adapter);
    }
}
