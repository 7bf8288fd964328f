/*
 * Shows a web page inside an activity, loading a URL and title from the launching intent's extras,
 * or built-in defaults when there are no extras. Setup runs through the base activity's hooks:
 * initRes reads the extras, findViewId binds the views and configures the WebView, and setListener
 * wires the action-bar and share buttons. Page scripts call back into Java through three bridge
 * objects, which post messages to handlers so that image preview, the draft screen and video
 * playback start on the main thread. The title string turns on extra features: one value shows a
 * version footer, another enables image saving on long press and a share button for followed
 * links.
 */
package com.fendalin.aixue.stps.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.network.SaveImage;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.image.ImagePreview;
import com.fendalin.aixue.stps.app.ui.scene.school.VideoActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoHelper;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_web_content;
	private ImageView iv_actionbar_back , iv_actionbar_refresh ;
	private TextView tv_actionbar_title, tv_current_version;
	private WebView mWebView;
	public ProgressBar loader_bar;
	private RelativeLayout rl_webview_bottom;
	private Button btn_share;
	/**
	 * Default page, used only when the activity starts without extras.
	 */
	private String requestUrl = "https://static.helpcenter.example/pages/app/app_help.html";

	/**
	 * Default title; findViewId and the link handler also compare it to turn on optional features.
	 */
	private String title = "爱学帮助";

	@Override
	public void initRes() {
		// Both fields are read only from extras, so the defaults above remain only when the intent
		// carries no extras at all.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			requestUrl = getIntent().getExtras().getString("url");
			title = getIntent().getExtras().getString("title");
		}
	}

	@Override
	public void findViewId() {
		rl_web_content = (RelativeLayout) findViewById(R.id.rl_web_content);
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_refresh = (ImageView) findViewById(R.id.iv_actionbar_right);
		btn_share = (Button) findViewById(R.id.btn_share);
		iv_actionbar_refresh.setImageResource(R.drawable.title_refresh_nor);
		tv_actionbar_title = (TextView) findViewById(R.id.iv_webview_title);
		// This reads title, so it relies on initRes having already run.
		tv_actionbar_title.setText(title);
		
		rl_webview_bottom = (RelativeLayout) findViewById(R.id.app_bottom);
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		// Only this title shows the bottom bar, with the version and market, plus a test-build
		// suffix when Constants.isDebug is set.
		if(title.equals("关于爱学")){
            rl_webview_bottom.setVisibility(View.VISIBLE);
            if(Constants.isDebug){
                tv_current_version.setText("当前版本："+Constants.VERSION+"("+Constants.MARKET+")内部测试版");
            }else{
                tv_current_version.setText("当前版本："+Constants.VERSION+"("+Constants.MARKET+")");
            }
		}else{
			rl_webview_bottom.setVisibility(View.GONE);
		}

		mWebView = (WebView) findViewById(R.id.common_webview);
		// Saving images on long press is enabled only for this title.
		if(title.equals("爱学姐姐")){
			mWebView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					WebView webView = (WebView)v ;
					final WebView.HitTestResult result = webView.getHitTestResult();
					// Only image hits qualify; getExtra holds the image URL that SaveImage then
					// fetches.
					if(result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
						DialogUtils.downLoadPicture(WebViewActivity.this, new View.OnClickListener() {
							@Override 
							public void onClick(View v) {
								DialogUtils.baseDialog.dismiss() ;
								SaveImage saveImg = new SaveImage(WebViewActivity.this, result.getExtra());
								saveImg.execute();
							}
						});
					}
					// Returning false leaves the long press unconsumed, so the WebView's default
					// handling still runs.
					return false;
				}
			});
		}

		loader_bar = (ProgressBar) findViewById(R.id.pbar_loader);
		// onProgressChanged reports 0 to 100, matching this maximum.
		loader_bar.setMax(100);
		// Colour 0 is fully transparent, so the layout behind the page shows through.
		mWebView.setBackgroundColor(0);
		setWebViewAttribute();
		mst.adjustView(rl_web_content, true);
	}
	
	@Override
	public void setListener() {
		btn_share.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_refresh.setOnClickListener(this);
	}


	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
	}
	@Override
	public void initData() {
		
	}
	@Override
	protected void updateUI(Message msg) {
		
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {

		// The back arrow steps through page history first and closes the activity only once no
		// history remains.
		case R.id.iv_actionbar_left:
			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				finish();
			break;
		case R.id.iv_actionbar_right:
			refresh();
			break;
		case R.id.btn_share:
			// shareUrl is the last link followed through mWebViewClient and stays null until a
			// link has been clicked.
			DialogUtils.IaixueShare(WebViewActivity.this, "爱学姐姐专区", "好东西需要分享：", shareUrl);
			break;

			default:
				T.showToast(view.getContext(), getString(R.string.error_net_found_respone_ids));
				break;
		}
	}

	private void refresh() {
		if (mWebView != null) {
			// The page stays hidden until onProgressChanged reaches 100, which shows it again and
			// hides the loader.
			mWebView.setVisibility(View.INVISIBLE);
			loader_bar.setVisibility(View.VISIBLE);
			mWebView.reload();
		}
	}

	private void setWebViewAttribute() {
		// API 11 and above; both calls here and setDisplayZoomControls below only exist from that
		// level, and the initial scale is 25 percent.
		if (Build.VERSION.SDK_INT > 10) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mWebView.setInitialScale(25);
		}
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 加强交互性
		webSettings.setJavaScriptEnabled(true);// 启用Javascript
		webSettings.setUseWideViewPort(true);// 自适应手机屏幕

		webSettings.setSupportZoom(false); // 禁止缩放
		webSettings.setBuiltInZoomControls(false);// 关闭内置缩放装置
		if (Build.VERSION.SDK_INT > 10) {
			webSettings.setDisplayZoomControls(false);
		}
		// Every load goes to the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setUseWideViewPort(true);

		mWebView.getSettings().setLoadWithOverviewMode(true);

		// Page scripts reach these objects as window.images, window.draft and window.kwsp.
		mWebView.addJavascriptInterface(new JavascriptImageInter(), "images");
		mWebView.addJavascriptInterface(new JavascriptDraftInter(), "draft");
		mWebView.loadUrl(requestUrl);
		mWebView.addJavascriptInterface(new JsLessonVideo(), "kwsp");
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView wvContent, int progress) {
				super.onProgressChanged(wvContent, progress);
				loader_bar.setProgress(progress);
				// Reaching 100 undoes what refresh did, revealing the page again.
				if (progress == 100) {
					loader_bar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		// Download requests are received but ignored.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
			}
		});
	}

	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("WebView", "===========" + url);
			if(title.equals("爱学姐姐")){
				shareUrl = url ;
				btn_share.setVisibility(View.VISIBLE);
			}
			// Returning true stops the WebView from navigating on its own, so followLink, given
			// the start URL, decides how each clicked link is handled.
			UIDataHelper.followLink(mWebView, requestUrl, url);
			return true;
		}
	}

	/**
	 * 监听手机返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When history exists, the back key goes back and is consumed; otherwise the activity
		// finishes and the key still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mWebView.canGoBack())
				 {
					// The share button is hidden because shareUrl belongs to the page being left.
					btn_share.setVisibility(View.GONE);
					mWebView.goBack();
				 
					return true;
				}
			else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * javascript call Android
	 */
	public class JavascriptImageInter {
		@JavascriptInterface
		public void getImageUrls(final String imgs) {
			// Bridge methods run off the main thread, so the image string is sent to uiHandler
			// with code 101 instead of opening the preview here.
			final Message message = uiHandler.obtainMessage();
			message.what = 101;
			message.obj = imgs;
			uiHandler.sendMessage(message);
			
		}
	}
	
	public class JavascriptDraftInter {
		@JavascriptInterface
		public void openDraft() {
			// Code 102 makes uiHandler open the draft screen.
			uiHandler.sendEmptyMessage(102) ;
		}
	}
 
	/**
	 * Reacts only to code 106 and starts the Intent carried in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 106) {
				Intent intent = (Intent) msg.obj;
				startActivity(intent);
			} 
		}

	};
	
	/**
	 * 爱学课程视频播放
	 */
	public class JsLessonVideo {
		@JavascriptInterface
		public void videoLesson(String title, String url) {
			Intent intent = new Intent(WebViewActivity.this, VideoActivity.class);
			intent.putExtra("video_url", url);
			intent.putExtra("video_title", title);
			// The intent is posted rather than started here, so startActivity runs on the main
			// thread.
			final Message message = handler.obtainMessage();
			message.what = 106;
			message.obj = intent;
			handler.sendMessage(message);
		}
	}

	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// A blank string shows a failure tip; otherwise the single image is wrapped in a
				// one-item list and previewed from index 0.
				if(StringUtils.notBlank((String)msg.obj))  {
					FileBean thisFileBean = new FileBean((String)msg.obj) ;
					List<FileBean> clickFileBeans = new ArrayList<FileBean>() ;
					clickFileBeans.add(thisFileBean) ;
					
					ImagePreview.showImagePrivew(getApplicationContext(), 0, clickFileBeans) ;
				}else{
					T.showTips(WebViewActivity.this, R.drawable.tips_failure, "未发现图片地址！");
				}
				
				break;
			case 102 :
				EKaoHelper.showEKaoDraft(WebViewActivity.this);
			// Unknown codes are ignored.
			default:
				break;
			}
		}

	};

	@Override
	protected int getLayoutResId() {
		return R.layout.common_webview_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding the lifecycle pauses and resumes page activity together with the screen.
		if (mWebView != null)
			mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null)
			mWebView.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before it is stopped and destroyed, and
		// super.onDestroy runs last.
		rl_web_content.removeView(mWebView);

		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Filled by shouldOverrideUrlLoading and read when the share button is clicked.
	 */
	private String shareUrl = null ;

}
