package com.mellerel.superutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class Cz {

	private Dialog dialog;
	private Context context;
	private WebView webView;
	private String url;
	private CDialogListener cDialogListener;
	// 为2时显示关闭提示
	private int type;
	private boolean isAlipayH5;
	public Cz(Activity activity, String url, int type,
			CDialogListener cDialogListener) {
		this.context = activity;
		this.url = url;
		this.type = type;
		this.cDialogListener = cDialogListener;
		// The dialog style is resolved by name at runtime through MResource.
		dialog = new Dialog(this.context, MResource.getIdByName(this.context,
				"style", "super_zDialog"));
		dialog.setCancelable(true);
		// The window takes the display's full pixel size; a 1080x1920 display gives a 1080x1920
		// dialog.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = dm.widthPixels;// 使用这种方式更改了dialog的框宽
			p.height = dm.heightPixels;
			window.setAttributes(p);
		}
		initUI();
	}

	public void initUI() {
		RelativeLayout layout_root = new RelativeLayout(context);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 230));
		RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(context, 30),
				DisplayUtil.dip2px(context, 30));
		RelativeLayout.LayoutParams msgTextViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		TextView msgTextView = new TextView(context);
		msgTextView.setTextColor(0xFF333333);
		msgTextView.setTextSize(13);
		msgTextView.setText("支付完成后，请关闭此界面！");
		msgTextView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		closeViewParams.rightMargin = DisplayUtil.dip2px(context, 5);
		closeViewParams.topMargin = DisplayUtil.dip2px(context, 5);
		webView = new WebView(context);
		layout_root.addView(webView, webViewParams);
		layout_root.addView(msgTextView, msgTextViewParams);
		ImageView closeView = new ImageView(context);
		layout_root.addView(closeView, closeViewParams);
		layout_root.setBackgroundColor(Color.WHITE);
		closeView.setImageResource(MResource.getIdByName(context, "drawable",
				"login_close"));
		dialog.setContentView(layout_root);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "https://mellerel.example");
		webView.loadUrl(url, extraHeaders);
		initWebView(webView);
		webView.setBackgroundColor(Color.WHITE);
		// The dialog becomes visible while the constructor is still running; the close icon's
		// listener is attached just after.
		dialog.show();
		closeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initWebView(WebView webView) {
		WebSettings webSetting = webView.getSettings();
		webSetting.setDatabaseEnabled(true);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSetting.setTextSize(WebSettings.TextSize.NORMAL);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setAppCacheEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// MyWebViewClient decides which links leave the WebView for an external app.
		webView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Closes only when the dialog is showing and a listener is set; with a null listener this call
	 * does nothing. The listener's close runs before the dialog is dismissed.
	 */
	public void dismiss() {
		if (this.dialog.isShowing() && cDialogListener != null) {
			cDialogListener.close();
			this.dialog.dismiss();
		}
	}

	public interface CDialogListener {
		public void close();
	}
	/**
	 * Set once an external app has been launched and never reset within Cz, so later links in this
	 * dialog stay blocked.
	 */
	private boolean payStarted;
	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Returning true stops the WebView from loading the URL itself.
			if(payStarted)
				return true;
			if(url.startsWith("weixin://")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// resolveActivity returns null when no installed app can handle the intent.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					payStarted = true;
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT)
							.show();
					// This calls dialog.dismiss directly rather than dismiss(), so
					// CDialogListener.close is not called on this path.
					dialog.dismiss();
				}
			} else if(url.startsWith("alipays://")){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					payStarted = true;
					context.startActivity(intent);
				} else {
					// 这里表示直接为支付宝H5支付
					isAlipayH5 = true;
					// The default handling lets the WebView carry on loading the link itself.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Reached only after an app was launched or the install toast was shown; returning
			// true keeps the WebView from trying to load the scheme URL.
			return true;
		}
	}
}
