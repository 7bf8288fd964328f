/*
 * Shows a web page inside an activity, taking its address from the launching intent's "url" extra
 * or, when that is blank, from its "type" extra. findViewId configures the WebView, loads the page
 * only when the network is connected, and registers bridge objects that page JavaScript calls
 * under names such as "gkk" and "khjx". Bridge methods run on a WebView thread, not the UI thread,
 * so they post Message codes to the handler field, which acts on them on the UI thread. The
 * progress callback hides the loader bar and reveals the WebView once a load reaches 100.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.homework;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.utils.StringUtils;

/**
 * 选学网页界面(显示课后习题)
 */
public class CourseWebView extends BaseActivity {
	private WebView mWebView;
	private ImageView mBlack; // 提示标签
	private ImageView mRefresh; // 刷新
	public ProgressBar loader_bar; // 进度条
	/**
	 * Reassigned in initRes from the intent extras.
	 */
	private String requestUrl = "http://www.learning-site.example"; // 要加载的网页地址
	/**
	 * Set only when findViewId starts the first load; refresh does not reset it, so the logged
	 * time after a refresh counts from that first load.
	 */
	long startTime; // 取开始时间开始计时，测试加载网页时间

	@Override
	protected int getLayoutResId() {
		return R.layout.common_course_webview;
	}

	@Override
	public void initRes() {
		requestUrl = getIntent().getExtras().getString("url");
		// 如果url为空，则改用type参数
		if (!StringUtils.notBlank(requestUrl)) {
			// The "type" value is used directly as the address to load.
			requestUrl = getIntent().getExtras().getString("type");
		}
	}

	@Override
	public void findViewId() {
		mst.adjustView(findViewById(R.id.fl_content), true);
		mBlack = (ImageView) findViewById(R.id.title_left_black);
		mRefresh = (ImageView) findViewById(R.id.title_right_refresh);
		mWebView = (WebView) findViewById(R.id.wbview_section);
		loader_bar = (ProgressBar) findViewById(R.id.pbar_loader);
		// 设置加载进度条
		loader_bar.setMax(100);
		// 使用软件绘制层
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Zero is a fully transparent colour, so the layout behind shows through until the page
		// draws.
		mWebView.setBackgroundColor(0);

		// 定义webview的设置
		WebSettings webSettings = mWebView.getSettings();
		// 设置webview支持JS
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false); // 设置是否显示缩放按钮(隐藏掉缩放按钮)
		webSettings.setBuiltInZoomControls(false);
		// The page is always fetched from the network, which is why each load is guarded by a
		// connectivity check.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		/**
		 * 开启HTML5中对localStorage|sessionStorage的支持
		 */
		mWebView.getSettings().setDomStorageEnabled(true);
		/**
		 * 开启HTML5中对离线缓存的支持
		 */
		mWebView.getSettings().setDatabaseEnabled(true);

		// When offline nothing is loaded and the WebView stays hidden; the refresh button is the
		// way to try again.
		if (SystemInfo.isNetworkConnected()) {
			mWebView.loadUrl(requestUrl);
			startTime = System.currentTimeMillis(); // 加载要开始的网页时间
		} else {
			mWebView.setVisibility(View.INVISIBLE);
		}

		// 讲解视频(js调用安卓接口)
		mWebView.addJavascriptInterface(new JavaScripdtObject(), "gkk");
		// 知识点
		mWebView.addJavascriptInterface(new JavaScripdtKnowledge(), "zsd");
		// 疑难解析
		mWebView.addJavascriptInterface(new JavaScripdtParse(), "khjx");
		// 打开书上的电子文档
		mWebView.addJavascriptInterface(new JavaScripdtLibs(), "tsg");
		// 支付宝接口
		mWebView.addJavascriptInterface(new JavaScripdtAlipay(), "alipay");
		// 页面给APP调用的接口
		mWebView.addJavascriptInterface(new JSWarmHint(), "wxts");

		// Every link click goes through mWebViewClient below rather than being followed by the
		// WebView itself.
		mWebView.setWebViewClient(new mWebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				loader_bar.setProgress(progress);
				// Progress reaches 100 at the end of each load, so this also reveals the WebView
				// that refresh hid.
				if (progress == 100) {
					System.out.println("加载网页时间:"
							+ (System.currentTimeMillis() - startTime));
					loader_bar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onExceededDatabaseQuota(String url,
												String databaseIdentifier, long currentQuota,
												long estimatedSize, long totalUsedQuota,
												WebStorage.QuotaUpdater quatoUpdater) {
				// Grants twice the page's estimate, for example 10 MB when it asks for 5 MB.
				quatoUpdater.updateQuota(estimatedSize * 2);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		// The activity is the listener for both buttons, and onClick tells them apart by view id.
		mBlack.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_black:
				finish();
				break;
			case R.id.title_right_refresh:
				refresh();
				break;
			default:
				break;
		}
	}

	@Override
	protected void updateUI(Message msg) {
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			// Forwarding the lifecycle lets the WebView pause and resume its page processing along
			// with the activity.
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}
	
    /**
     * 刷新重新加载网页
     */
    private void refresh() {
        if (mWebView != null) {
        	if(SystemInfo.isNetworkConnected()){
        	// The WebView is hidden and the bar shown while reloading; onProgressChanged swaps
        	// them back at 100.
        	mWebView.setVisibility(View.INVISIBLE); 
        	loader_bar.setVisibility(View.VISIBLE);
        	mWebView.reload();
            } else {
              mWebView.setVisibility(View.INVISIBLE);
            }
        }
    }

	private void playVideo(String data_url) {
	}

	/**
	 * js 讲解视频(接口)
	 */
	public class JavaScripdtObject {
		/**
		 * Posts code 101 with the link to the handler rather than touching views from the WebView
		 * thread.
		 */
		@JavascriptInterface
		public void open_video(String data_url) {
			L.d(getClass(), "data_url:" + data_url);
			// Codes sent by the bridges are 101 video, 102 knowledge point, 103 book and 104
			// answer; handleMessage has cases for 101 and 104.
			Message msg = handler.obtainMessage();
			msg.what = 101;
			msg.obj = data_url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * js 知识点
	 */
	public class JavaScripdtKnowledge {
		@JavascriptInterface
		public void look_point(String data_url) {
			Message msg = handler.obtainMessage();
			msg.what = 102;
			msg.obj = data_url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * js 疑难解析
	 */
	public class JavaScripdtParse {
		@JavascriptInterface
		public void look_answer(String data_url) {
			Message msg = handler.obtainMessage();
			msg.what = 104;
			msg.obj = data_url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * js 电子书
	 */
	public class JavaScripdtLibs {
		@JavascriptInterface
		public void open_book(String data_url) {
			Message msg = handler.obtainMessage();
			msg.what = 103;
			msg.obj = data_url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 支付宝付款
	 */
	public class JavaScripdtAlipay {
		@JavascriptInterface
		public void iaixue_alipay() {
		}
	}

	/**
	 * 接口前端和后台交互
	 */
	public class JSWarmHint {
		@JavascriptInterface
		public void mess(String desc) {
			L.d(getClass(), "网页来的信息：" + desc);
			// Whatever text the page passes is shown to the user as an error tip.
			T.showTips(CourseWebView.this, R.drawable.tips_error, desc);
		}
	}

	/**
	 * 处理此类所有的消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					String videourl = (String) msg.obj;
					// A blank link sends the WebView back to the starting address instead.
					if (StringUtils.notBlank(videourl)) {
						playVideo(videourl);
					} else {
						mWebView.loadUrl(requestUrl); // 加载第一个到你Url地址
					}
					break;
				case 104:
					String answer_url = (String) msg.obj;
					L.d(getClass(), "网页端来的URL。。。。" + answer_url);
					if (StringUtils.notBlank(answer_url)) {
						// Offline, the answer is not loaded and the current page stays, with a tip
						// shown instead.
						if(SystemInfo.isNetworkConnected()){
							mWebView.loadUrl(answer_url); // 加载第一个到你Url地址
						} else {
							T.showTips(CourseWebView.this, R.drawable.tips_error, "小朋友，你目前没网络！看不了课后答案哦!");
						}
					} else {
						mWebView.loadUrl(requestUrl); // 加载第一个到你Url地址
					}
					break;
				default:
					break;

			}
		}
	};

	/**
	 * WebViewClient 主要帮助WebView处理各种通知&请求事件
	 */
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// followLink receives both the starting address and the clicked one and decides what
			// to load; returning true stops the WebView from navigating on its own.
			UIDataHelper.followLink(mWebView, requestUrl, url);
			return true;

		}
	}

	public void clearWebViewCache() {
	}

	@Override
	public void onDestroy() {
		// 销毁WebView
		if (mWebView != null) {
			// The WebView is stopped, emptied and destroyed before super.onDestroy so its
			// resources are released while the activity is still alive.
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();		
			mWebView.removeAllViews();		
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
