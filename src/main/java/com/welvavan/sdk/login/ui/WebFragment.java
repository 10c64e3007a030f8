/*
 * Fragment that shows a web page in a WebHeader view added to its root layout and passes resume,
 * pause and view destruction on to it. The URL and title come from the fragment arguments first.
 * If no URL was found there, they come from the saved state, or, on a fresh start, from the host
 * activity's intent under the same keys.
 */
package com.welvavan.sdk.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.log.HLog;

public class WebFragment extends Fragment
{
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    private static final String TAG = "WebFragment";
    public WebHeader mWebHeader;
    public LinearLayout mLayout;
    private String mUrl;
    private WebFragment mSelf;
    private String mTitle;

    /**
     * Sets only the URL argument, so mTitle stays null for fragments built here.
     */
    public static WebFragment newInstance(String url)
    {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            mUrl = args.getString(KEY_URL);
            mTitle = args.getString(KEY_TITLE);
        }
        mSelf = this;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int id_layout = HResources.layout("hlx_fragment_web");
        int id_detail_root = HResources.id("detail_root");
        View view = inflater.inflate(id_layout, container, false);
        setHasOptionsMenu(true);

        // Fallback happens only when the arguments gave no URL; the intent is used only when there
        // is no saved state, so a restored fragment never reads the intent.
        if (mUrl == null)
        {
            if (savedInstanceState == null)
            {
                Intent intent = getActivity().getIntent();
                mUrl = intent.getStringExtra(KEY_URL);
                mTitle = intent.getStringExtra(KEY_TITLE);
            }
            else
            {
                mUrl = savedInstanceState.getString(KEY_URL);
                mTitle = savedInstanceState.getString(KEY_TITLE);
            }

        }
        HLog.debug(TAG, "mUrl is %s", mUrl);
        mLayout = (LinearLayout) view.findViewById(id_detail_root);
        mWebHeader = new WebHeader(getActivity());
        // The header fills the root layout in both directions and loads the resolved URL, which
        // may still be null.
        mLayout.addView(mWebHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebHeader.loadUrl(mUrl);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Assumes onCreateView has already created mWebHeader, as must also hold for pause and
        // onDestroyView.
        mWebHeader.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mWebHeader.pause();

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mWebHeader.recycle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the URL is saved, so a restore that falls back to saved state gets a null title.
        outState.putString(KEY_URL, mUrl);
    }
}
