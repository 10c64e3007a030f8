package com.welvavan.sdk.framework.base.widget.pager;

import android.support.v4.app.Fragment;

/**
 * A page of a pager; the pager's host calls onSelected when this page is shown.
 */
public class PagerFragment extends Fragment {

    /**
     * Does nothing here; pages override it.
     */
    public void onSelected(int position) {
    }
}
