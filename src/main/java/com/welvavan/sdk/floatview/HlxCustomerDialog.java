/*
 * Shows a dialog with a WebView for customer service. Links with a QQ scheme are handed to an
 * external app instead of loading in the page. onCreate inflates the layout, wires the close
 * button and configures the WebView. mWebView is assigned only in onCreate, so loadUrl works only
 * after the dialog has been created, for example after show().
 */
package com.welvavan.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvavan.sdk.framework.base.HResources;

/**
 * 客服对话框
 */

public class HlxCustomerDialog extends Dialog {
    /**
     * app 上下文
     */
    private Activity mContext;
    /**
     * 客服连接用的WebView
     */
    private WebView mWebView;

    /**
     * start qq client
     */
    private String MQQWPA = "mqqwpa://";
    /**
     * A second QQ scheme prefix, checked alongside MQQWPA when deciding whether to intercept a
     * link.
     */
    private String MQQAPI = "mqqapi://";

    /**
     * The constructors take an Activity, which the link handler uses to start the external app.
     */
    public HlxCustomerDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public HlxCustomerDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected HlxCustomerDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutCustomerId = HResources.layout("hlx_layout_customer");
        int ivCloseId = HResources.id("iv_close");
        int wvCustomerId = HResources.id("wv_customer");

        View customerView = LayoutInflater.from(mContext).inflate(layoutCustomerId, null, false);
        mWebView = (WebView) customerView.findViewById(wvCustomerId);
        customerView.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initWebView();
        setContentView(customerView);
    }

    private void initWebView() {
        // The setSafeBrowsingEnabled setting exists only from API 26 (O), so the call is guarded
        // by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled and may open windows on its own, so page scripts can run the
        // service's chat flow.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // SINGLE_COLUMN layout makes the page content fit the dialog's width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handle = false;
                // Links starting with either scheme are intercepted; a null url falls through to
                // the default handling.
                if (null != url && (url.startsWith(MQQWPA) || url.startsWith(MQQAPI))) {
                    /**
                     * 通过QQ的url scheme唤起QQ客户端
                     */
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        // ACTION_VIEW with the link as data lets whichever installed app registers
                        // that scheme open it.
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the scheme, a toast says so; any other exception
                        // is ignored.
                        Toast.makeText(mContext, "手机未安装应用程序，无法唤起该功能", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }

                    // true is returned even if launching failed, so the WebView never tries to
                    // load the scheme URL itself.
                    handle = true;
                } else {
                    // All other links get the default WebViewClient handling, which lets the
                    // WebView load them.
                    handle = super.shouldOverrideUrlLoading(view, url);
                }
                return handle;
            }
        });
    }

    public void loadUrl(@NonNull String url) {
        // mWebView is null until onCreate has run, so calling this earlier throws a
        // NullPointerException.
        mWebView.loadUrl(url);
    }
}
