/*
 * Forwards every AbsListView onScroll callback to the abstract onLoadMore and advances a page
 * counter after each call. No threshold or loading check runs first. Subclasses therefore get one
 * onLoadMore per scroll event and must decide for themselves whether to fetch.
 */
package com.fennorio.adoddle.listeners;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;

    private int currentPage = 0;

    private int previousTotalItemCount = 0;

    private boolean loading = true;

    private int startingPageIndex = 0;
    private int totalItemCount = 0;
    private int visibleItemCount = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int visibleCount) {
        this.visibleThreshold = visibleThreshold;
        this.visibleItemCount = visibleCount;
    }

    /**
     * currentPage sets where the counter starts: with 2, the first callback passes 2 and the next
     * passes 3.
     */
    public EndlessScrollListener(int visibleThreshold, int startPage, int currentPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = currentPage;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, int paginationCounts);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Arguments go by position: page receives the visible item count and paginationCounts
        // receives currentPage.
        onLoadMore(visibleItemCount, totalItemCount, currentPage);
        currentPage++;
    }

}
