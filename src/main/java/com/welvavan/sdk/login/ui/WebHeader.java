/*
 * Wraps one WebView inflated from a layout, with JavaScript enabled, and passes loading, resume
 * and pause through to it.
 */
package com.welvavan.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welvavan.sdk.framework.base.HResources;

/**
 * A view holding the WebView of a page; links stay inside it.
 */
public class WebHeader extends FrameLayout {

    private WebView mWebView;

    public WebHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(HResources.layout("hlx_header_web"), this, true);
        mWebView = (WebView) findViewById(HResources.id("webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * The owner calls these from its own lifecycle, so the page stops its work while hidden.
     */
    public void resume() {
        mWebView.onResume();
    }

    public void pause() {
        mWebView.onPause();
    }

    public void recycle() {
        // The view is detached before it is destroyed, so a destroyed WebView is never left in the
        // layout. After this, loadUrl, resume and pause must not be called.
        removeView(mWebView);
        mWebView.destroy();
    }
}
