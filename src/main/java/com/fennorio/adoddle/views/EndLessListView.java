/*
 * Extends ListView to ask a listener for more rows once the user scrolls near the bottom of a long
 * list. isLoading gates the request: onScroll sets it before calling loadData, and the caller
 * clears it through removeFooter or setLoadMore(false). A progress footer can be shown while the
 * page loads.
 */
package com.fennorio.adoddle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;

/**
 * ListView that notifies a listener when the end of the list is near.
 */
public class EndLessListView extends ListView implements AbsListView.OnScrollListener {

    private boolean isLoading=false;
    private View footer;
    private ArrayAdapter<Object> adapter;

    private EndlessListener listener;

    public EndLessListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public EndLessListView(final Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public EndLessListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    /**
     * Passing true for isLoading suppresses load-more until it is cleared.
     */
    public void setListener(EndlessListener listener, boolean isLoading) {
        this.listener = listener;
        this.isLoading = isLoading;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int lastInScreen = firstVisibleItem + visibleItemCount;
        // When every row fits on screen, including an empty list where all three counts are zero,
        // the flag is set so no request fires. It stays set until removeFooter or
        // setLoadMore(false) clears it, and this check runs even for lists too short to trigger.
        if(firstVisibleItem==0 && visibleItemCount==totalItemCount)
            isLoading=true;

        // Lists under 25 rows never trigger a load.
        if (totalItemCount < 25) {
           return;
        }
        // Fires when the end of the visible range is within 10 of the total. For example, 30 items
        // with first visible 15 and 6 visible gives 21 >= 20, so loadData runs once and does not
        // run again until isLoading is cleared.
        if ((lastInScreen >= totalItemCount - 10) && !(isLoading)) {
            isLoading=true;
            AdoddleLog.i("LoS", " Load more Called");
            if(listener != null)
                listener.loadData();
        }


    }

    public void setFooter(){
        LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates and adds a new footer, and only the latest one is kept for
        // removeFooter.
        footer =  inflater.inflate(R.layout.progress_bar_footer, null);
        this.addFooterView(footer);
    }

    public void removeFooter() {
        if(footer!=null)
            this.removeFooterView(footer);
        isLoading=false;
    }

    public void setLoadMore(boolean eoRs) {
        isLoading = eoRs;
    }


    public interface EndlessListener {
        void loadData();
    }
}
