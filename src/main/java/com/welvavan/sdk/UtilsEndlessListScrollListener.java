package com.welvavan.sdk;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks for the next page when a list is scrolled to its last row, once at a time: a load stays
 * pending until onLoadComplete().
 */
public class UtilsEndlessListScrollListener implements AbsListView.OnScrollListener {

    public interface EndlessListener {
        void onLoadData();

        boolean shouldLoadData();
    }

    private EndlessListener mListener;
    private boolean mLoading;

    public UtilsEndlessListScrollListener(ListView listView) {
    }

    public void setListener(EndlessListener listener) {
        mListener = listener;
    }

    public void onLoadComplete() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is visible: first 10 with 5 visible of 15 gives 15 >= 15. An
        // empty list never loads.
        boolean atLastRow = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atLastRow && !mLoading && mListener != null && mListener.shouldLoadData()) {
            // Set before onLoadData so that the frequent scroll events do not load again. It stays
            // set until onLoadComplete, after a failed load too.
            mLoading = true;
            mListener.onLoadData();
        }
    }
}
