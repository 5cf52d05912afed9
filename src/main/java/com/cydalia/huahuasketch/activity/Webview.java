package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.umeng.analytics.MobclickAgent;

import app.sketch.ui.BaseSketchActivity;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

@SuppressLint("ResourceType")
public class Webview extends BaseSketchActivity {

	public WebView webView;
	public LinearLayout webViewLayout;
	/**
	 * Replaced in onCreate by the intent extras; getStringExtra returns null for a missing extra,
	 * so url and title can end up null.
	 */
	public String url = "";
	public String title = "";
	public TextView titleView;

	public FrameLayout topLayout;
	public FrameLayout videoContainer;

	public Webview() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
	}

	/**
	 * Closes the screen with the same zoom animation that the back key uses when the page layout
	 * is hidden.
	 */
	public void back(View view) {
		finish();
		this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	public final boolean isHttpLink(String url) {
		if (url == null || url.equals("")) {
			return false;
		} else {
			if (url.contains("http") && !url.contains("s.click")) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/** 切换屏幕方向 */
	public final void toggleScreenOrientation() {
		
		// Reads the current orientation, not the requested one, so any value other than portrait,
		// including undefined, switches to portrait.
		int orientation = getResources().getConfiguration().orientation;
		if( orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled" })
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		webViewLayout = (LinearLayout) findViewById(R.id.webviewlayout);
		// Stays hidden until onCreate starts the load; onKeyDown uses this visibility to choose
		// between page history and simply finishing.
		webViewLayout.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView);
		this.videoContainer = (FrameLayout) findViewById(R.id.flVideoContainer);
		this.topLayout = (FrameLayout) findViewById(R.id.top);	
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不继续加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				try {
					// #处理微信、支付宝、邮件等跳转
					if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")
							|| url.startsWith("tel:") || url.startsWith("dianping://")
							|| url.startsWith("tbopen://") || url.startsWith("openapp.jdmobile://")
							|| url.startsWith("tmast://") || url.startsWith("pinduoduo://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

						return true;
					}

					// #处理intent协议
					if (url.startsWith("intent://")) {
						try {
							// Adding the BROWSABLE category and clearing the explicit component
							// and selector makes the parsed intent resolve like an ordinary link
							// from a browser.
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								intent.setSelector(null);
							}
							// The intent starts only if some activity matches it, but the link is
							// consumed either way.
							if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
								startActivityIfNeeded(intent, -1);
							}

							// When the URI cannot be parsed, control falls through to the http
							// check below.
							return true;
						} catch (URISyntaxException e) {

						}
					}

					if (isHttpLink(url)) {
						if (!url.startsWith("http")) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								App.getInstance().showToast(Webview.this, "您所打开的第三方App未安装！");
							}

							return true;
						}

					} else {
						// URLs without "http", or containing "s.click", return false so the
						// WebView loads them itself.
						super.shouldOverrideUrlLoading(webView, url);
						return false;
					}
				} catch (Exception e) {
					// Any failure, such as no app handling a scheme link, shows the not-installed
					// toast and consumes the URL.
					App.getInstance().showToast(Webview.this, "您所打开的第三方App未安装！");
					return true;
				}

				// Only http-prefixed links get here; loading them explicitly keeps navigation
				// inside this WebView.
				webView.loadUrl(url);
				return true;
			}

		});

		// Downloads go to an external app through ACTION_VIEW; if no app handles them, only the
		// stack trace is printed.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);// 启用 JavaScript
		webView.getSettings().setSupportZoom(true);// 能夠控制缩放
		webView.getSettings().setBuiltInZoomControls(true);// 显示缩放工具
		webView.getSettings().setDomStorageEnabled(true);// 启用 DOM 存储 API
		// 图片
		webView.getSettings().setLoadsImagesAutomatically(true);

		// 支持 viewport 宽度
		webView.getSettings().setUseWideViewPort(true);

		// 设置WebView是否使用预览模式加载界面。
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 通过反射将 setAllowUniversalAccessFromFileURLs 设置为 false
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				// getMethod throws instead of returning null when the method is absent, and the
				// catch below absorbs that.
				Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs",
						boolean.class);
				if (m != null) {
					m.invoke(webView.getSettings(), false);
				}
				Method f = webView.getSettings().getClass().getMethod("setAllowFileAccessFromFileURLs",
						boolean.class);
				if (f != null) {
					f.invoke(webView.getSettings(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);

		// Needed for full-screen video, which the field videoContainer hosts.
		webView.setWebChromeClient(new CustomViewChromeClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets HTTPS pages load some HTTP content.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	public class CustomViewChromeClient extends WebChromeClient {

		@Override
		public void onHideCustomView() {
			// 横屏转竖屏
			toggleScreenOrientation();
			// Restores the page and top bar, and empties the container so the video view is
			// released.
			webView.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			videoContainer.setVisibility(View.GONE);
			videoContainer.removeAllViews();
			super.onHideCustomView();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 竖屏转横屏
			toggleScreenOrientation();
			webView.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			videoContainer.setVisibility(View.VISIBLE);
			// While the video is shown, the page and top bar are hidden and the container alone
			// fills the screen.
			videoContainer.addView(view);
			super.onShowCustomView(view, callback);
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape turns on full screen and hides the top bar; portrait reverses both. Other
		// orientations change nothing.
		switch (newConfig.orientation) {

		case Configuration.ORIENTATION_LANDSCAPE:
			// 横屏 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  // 去除 WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN的 设置
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 添加 全屏信息
			topLayout.setVisibility(View.GONE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			// 竖屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除 WindowManager.LayoutParams.FLAG_FULLSCREEN的 设置
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 添加 非全屏信息
			topLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		try {
			// Any error here is ignored, leaving url and title at their defaults.
			url = this.getIntent().getStringExtra("url");
			title = this.getIntent().getStringExtra("title");
		} catch (Throwable e) {
		}

		initViews();

		webView.onResume();

		// 加载地址

		webView.loadUrl(url);
		webViewLayout.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(Webview.this, "Webview");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. With the page layout visible it goes back one history
		// entry, or pauses the WebView and finishes without animation when there is no earlier
		// entry. With the layout hidden it finishes with the zoom animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按返回键后推

			if (webViewLayout.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					if (webView.copyBackForwardList().getCurrentIndex() > 0) {
						webView.goBack();
					} else {
						webView.onPause();
						webViewLayout.setVisibility(View.GONE);
						Webview.this.finish();
					}
				} else {
					webView.onPause();
					webViewLayout.setVisibility(View.GONE);
					Webview.this.finish();
				}

			} else {
				finish();
				this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the screen the same way as the back key when there is no earlier history entry.
	 */
	public void webviewback(View view) {
		webView.onPause();
		webViewLayout.setVisibility(View.GONE);
		Webview.this.finish();
	}
}
