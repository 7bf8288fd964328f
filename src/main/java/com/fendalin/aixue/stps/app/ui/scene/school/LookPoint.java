/*
 * Shows a knowledge-point web page in a WebView under a title bar, and lets the page's scripts
 * call back into the app. ReadPoint puts the page URL and title into the Intent, and initRes reads
 * them back. findViewId then sets up the views, configures the WebView, loads the URL only while
 * the network is connected, and registers three script bridges. Each bridge method only posts a
 * coded Message to the shared handler, which does the work on the main thread: logging, opening
 * the lesson reader, starting the video screen or refreshing. The refresh button uses the same
 * code path.
 */
package com.fendalin.aixue.stps.app.ui.scene.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;

public class LookPoint extends BaseActivity {

	private TextView tv_show_title;
	private ImageView iv_title_back;
	private ImageView iv_title_refresh;
	
	private RelativeLayout rl_knowledge_point;
	
	private WebView mWebView;
	public ProgressBar loader_bar;
	
	/**
	 * initRes overwrites this default with the URL passed in the Intent.
	 */
	private String mRequestUrl = "http://www.learning-site.example";
	private String mPointTitle = null;
	/**
	 * Keys written by ReadPoint and read by initRes, so the two must match.
	 */
	private static String REQUEST_POINT_URL = "point_url";
	private static String REQUEST_POINT_TITLE = "point_title";
	
	public static void ReadPoint(Context context, String url, String point_name){
		Intent intent = new Intent(context, LookPoint.class);
		intent.putExtra(REQUEST_POINT_URL, url);
		intent.putExtra(REQUEST_POINT_TITLE, point_name);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_look_knowledge_point;
	}

	@Override
	public void initRes() {
		Bundle bundle = getIntent().getExtras();
		mPointTitle = bundle.getString(REQUEST_POINT_TITLE);
		mRequestUrl = bundle.getString(REQUEST_POINT_URL);
	}

	@Override
	public void findViewId() {
		rl_knowledge_point = (RelativeLayout)findViewById(R.id.rl_knowledge_point);
		iv_title_back = (ImageView)findViewById(R.id.iv_actionbar_left);
		tv_show_title = (TextView)findViewById(R.id.tv_knowledge_point_title);
		// The title shown here is whatever initRes stored in mPointTitle, so initRes must have run
		// first.
		tv_show_title.setText(mPointTitle);
		iv_title_refresh = (ImageView)findViewById(R.id.iv_actionbar_right);
		iv_title_refresh.setImageResource(R.drawable.title_refresh_nor);
		mWebView = (WebView)findViewById(R.id.wbview_section);
		loader_bar = (ProgressBar) findViewById(R.id.pbar_loader);
		// WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be used
		// unchanged.
		loader_bar.setMax(100);

		// A colour of 0 is fully transparent, so the layout behind shows through until the page
		// draws.
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setJavaScriptEnabled(true);// 启用JS脚本
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
		// When offline, nothing is loaded and the WebView is hidden; the refresh button checks the
		// network again before reloading.
		if(SystemInfo.isNetworkConnected())
			mWebView.loadUrl(mRequestUrl);
		else{
			   mWebView.setVisibility(View.INVISIBLE);
		   }
		// Page scripts reach these objects as window.rzsd, window.kwld and window.kwsp, and call
		// their annotated methods by name.
		mWebView.addJavascriptInterface(new JavaScriptPlay(), "rzsd");
		mWebView.addJavascriptInterface(new JsReadLesson(), "kwld");
		mWebView.addJavascriptInterface(new JsLessonVideo(), "kwsp");
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webView, int progress) {
				loader_bar.setProgress(progress);
				// The page is revealed only at 100, which undoes the hidden WebView and visible
				// bar that refresh sets up.
				if (progress == 100) {
					loader_bar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(webView, progress);
			}

		});

		// Downloads started from the page are ignored
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
			}
		}); 
		mst.adjustView(rl_knowledge_point, true);
	}
	@Override
	public void setListener() {
		iv_title_back.setOnClickListener(this);
		iv_title_refresh.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.iv_actionbar_right:
			// Code 104 makes the handler call refresh.
			handler.sendEmptyMessage(104);
			break;
		default:
			break;
		}
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}

	@Override
	protected void updateUI(Message msg) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before it is destroyed, so the layout no longer
		// holds a destroyed view.
		rl_knowledge_point.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView.setVisibility(View.GONE);;
		// Drops any bridge messages still queued, so none opens a screen after this activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Codes 101 to 103 only log, 104 reloads the page, 105 opens the lesson reader with a string
	 * from the page, and 106 starts the Intent carried in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				L.d(this.getClass(), "english："+msg.obj);
				break;
			case 102:
				L.d(this.getClass(), "chinese："+msg.obj);
				break;
			case 103:
				L.d(this.getClass(), "chinese："+msg.obj);
				break;
			case 104:
				refresh();
				break;
			case 105:
				LessonRead.openRead(LookPoint.this, (String)msg.obj);
				break;
			case 106:
				Intent youkuIntent=(Intent) msg.obj;
				startActivity(youkuIntent);
				break;
			}
		}
	};

	public class JavaScriptPlay {
		@JavascriptInterface
		public void read_english(String info) {
			// WebView calls JavascriptInterface methods on a background thread, so the work is
			// posted to the handler rather than done here.
			Message lMessage = handler.obtainMessage();
			lMessage.what = 101;
			lMessage.obj = info;
			handler.sendMessage(lMessage);
		}
		@JavascriptInterface
		public void read_chinese(String info) {
			L.d(this.getClass(), "chinese~~~~~~~~~~~~~："+info);
			Message lMessage = handler.obtainMessage();
			lMessage.what = 102;
			lMessage.obj = info;
			handler.sendMessage(lMessage);
		}
	}
	public class JsReadLesson {
		@JavascriptInterface
		public void readLesson(String info) {
			Message lMessage = handler.obtainMessage();
			lMessage.what = 105;
			lMessage.obj = info;
			handler.sendMessage(lMessage);
		}
	}
	public class JsLessonVideo{
		@JavascriptInterface
		public void videoLesson(String title,String url) {
			// The Intent is only built here; code 106 starts it on the main thread.
			Intent youku = new Intent(LookPoint.this, VideoActivity.class);
			youku.putExtra("video_url", url);
			youku.putExtra("video_title", title);
			Message lMessage = handler.obtainMessage();
			lMessage.what = 106;
			lMessage.obj = youku;
			handler.sendMessage(lMessage);
		}
	}
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the link itself; followLink receives
			// the page's base URL and the clicked link and decides what happens.
			UIDataHelper.followLink(mWebView, mRequestUrl, url);
			return true;
		}
	}
	private void refresh(){
		if(SystemInfo.isNetworkConnected()){
			// The page is hidden and the bar shown until onProgressChanged reports 100 again.
			mWebView.setVisibility(View.INVISIBLE);
			loader_bar.setVisibility(View.VISIBLE);
			mWebView.reload();
		}else{
			mWebView.setVisibility(View.INVISIBLE);
		}
	}
}
