/*
 * Shows a rebate web page inside a dialog. onCreate inflates the layout, wires the close button,
 * sets up the WebView and then sets isInit. loadUrl adds the current session token and the apk id
 * as query parameters before loading. Because mWebView is assigned in onCreate, loadUrl may be
 * called only once isInit returns true, which means after the dialog has first been shown.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.login.Session;

import java.util.Locale;

public class HlxRebateDialog extends Dialog {

    private Context mContext;

    private WebView mWebView;

    private boolean mIsInit = false;

    public HlxRebateDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public HlxRebateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected HlxRebateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int hlx_layout_rebate = HResources.layout("hlx_layout_rebate");
        int iv_close = HResources.id("iv_close");
        int wv_rebate_list = HResources.id("wv_rebate_list");

        View rebateView = LayoutInflater.from(mContext).inflate(hlx_layout_rebate, null);

        mWebView = (WebView) rebateView.findViewById(wv_rebate_list);
        rebateView.findViewById(iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initWebView();

        setContentView(rebateView);

        mIsInit = true;
    }

    /**
     * Adds two query parameters after checking for an existing query: "page" becomes
     * "page?token=T&apk_id=A", while "page?a=1" becomes "page?a=1&token=T&apk_id=A". The token is
     * read on every call, so it is the one from the session at that moment.
     */
    public void loadUrl(@NonNull String url) {
        String token = Session.sharedSession().getToken();
        String apkId = SdkConfig.getInstance().getApkId();
        String s;
        if (url.contains("?")) {
            s = String.format(Locale.getDefault(), "%s&token=%s&apk_id=%s", url, token, apkId);
        } else {
            s = String.format(Locale.getDefault(), "%s?token=%s&apk_id=%s", url, token, apkId);
        }
        mWebView.loadUrl(s);
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets the page's JavaScript open windows without a user gesture, on top of enabling
        // JavaScript.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // SINGLE_COLUMN layout narrows content to the screen width instead of letting the page be
        // wider.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // A plain WebChromeClient is set so that JavaScript dialogs and page progress have a
        // handler.
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of passing it to
                // another app.
                return false;
            }
        });
    }

    public boolean isInit() {
        return mIsInit;
    }
}
