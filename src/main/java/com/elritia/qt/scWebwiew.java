/*
 * A dialog that fills its window with a WebView loading a given URL, with JavaScript and file
 * access enabled, plus static helpers that hand a URL to an external viewer and report
 * connectivity. The URL and an optional WebViewClient are supplied through a constructor or
 * setWebViewClient. They must be set before the dialog is first shown, because onCreate builds the
 * WebView and starts loading right away.
 */
package com.elritia.qt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elritia.qt.sdk.kdsg;

@SuppressLint("SetJavaScriptEnabled")
public class scWebwiew extends Dialog {
	private String url;
	private WebView webView;
	private WebViewClient webViewClient;
	private FrameLayout mContent;
	/**
	 * A single match-parent params object reused for both the WebView and the content frame.
	 */
	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	public scWebwiew(Context context) {
		super(context);
	}

	public scWebwiew(Context context, String url, WebViewClient webViewClient) {
		super(context);
		this.url = url;
		this.webViewClient = webViewClient;
	}

	public scWebwiew(Context context, String url) {
		super(context);
		this.url = url;
	}

	/**
	 * Takes effect only if called before onCreate, since setUpWebView reads the field once.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before content is added, which is why it precedes
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mContent = new FrameLayout(getContext());
		// setUpWebView adds its views into mContent, so mContent must be created first.
		setUpWebView();
		mContent.setLayoutParams(FILL);
		getContext().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		addContentView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@SuppressWarnings("deprecation")
	private void setUpWebView() {
		FrameLayout webViewContainer = new FrameLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSavePassword(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webViewContainer.addView(webView);
		webViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mContent.addView(webViewContainer);
	}

	/**
	 * Opens the URL in whatever activity handles ACTION_VIEW, not in this dialog. A null
	 * kdsg.instance or a null or empty URL is ignored, and failures such as
	 * ActivityNotFoundException are silently dropped.
	 */
	public static void scOpenWebwiew(String url) {
		if (kdsg.instance != null && url != null && !url.equals("")) {
			try {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				kdsg.instance.startActivity(it);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns 1 if the mobile or Wi-Fi network reports connected, else 0; no other network type is
	 * checked.
	 */
	public static int isNetworkConnect() {
		int retval = 0;
		ConnectivityManager cManager = (ConnectivityManager) kdsg.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo cNetInfo = cManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wNetInfo = cManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((cNetInfo != null && cNetInfo.isConnected()) || (wNetInfo != null && wNetInfo.isConnected())) {
			retval = 1;
		}
		return retval;
	}
}
