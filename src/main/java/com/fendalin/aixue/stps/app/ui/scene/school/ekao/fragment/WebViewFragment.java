/*
 * Shows a web page inside a fragment with a title bar that offers back and refresh buttons. The
 * page is the URL and title passed in the arguments, or a built-in help page when there are none.
 * onCreateView reads the arguments, finds the views and configures the WebView, which starts
 * loading at once; load progress fills a bar that hides at 100. Pages can call two JavaScript
 * objects, "images" and "draft". Those calls arrive off the main thread, so each posts a message
 * to a Handler that opens an image preview or a draft sheet.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fendalin.aixue.stps.app.entity.FileBean;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.base.BaseFragment;
import com.fendalin.aixue.stps.app.ui.image.ImagePreview;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoHelper;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends BaseFragment {

	private WebView mWebView;
	private View mainView;
	private RelativeLayout rl_web_content;

	public ProgressBar loader_bar;
	private ImageView iv_actionbar_back;//返回
	private ImageView iv_actionbar_refresh;//刷新

	private TextView tv_actionbar_title;//标题


	private String requestUrl = "https://static.learnapp.example/pages/help.html";
	private String title = "爱学帮助";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = View.inflate(activity, R.layout.common_webview_layout, null);

		// Order matters: initRes must fill requestUrl and title before initView shows the title
		// and setWebViewAttribute loads the URL.
		initRes();
		initView();
		initEvent();
		return mainView;
	}

	private void initRes() {
		Bundle bundle = getArguments();
		// When arguments exist, both defaults are overwritten by whatever the bundle holds, which
		// is null for an absent key.
		if (bundle != null) {
			requestUrl = bundle.getString("request_url");
			title = bundle.getString("title");
		}
	}

	@Override
	protected void initView() {

		rl_web_content = (RelativeLayout) mainView.findViewById(R.id.rl_web_content);
		iv_actionbar_back = (ImageView) mainView.findViewById(R.id.iv_actionbar_left);//返回键	
		iv_actionbar_refresh = (ImageView) mainView.findViewById(R.id.iv_actionbar_right);//刷新键

		iv_actionbar_refresh.setImageResource(R.drawable.title_refresh_nor);//设置图片资源

		tv_actionbar_title = (TextView) mainView.findViewById(R.id.iv_webview_title);
		tv_actionbar_title.setText(title);


		mWebView = (WebView) mainView.findViewById(R.id.common_webview);
		loader_bar = (ProgressBar)mainView.findViewById(R.id.pbar_loader);
		loader_bar.setMax(100);
		mWebView.setBackgroundColor(0);
		setWebViewAttribute();


	}

	/**
	 * 初始化webview容器属性
	 */
	private void setWebViewAttribute() {
		// setLayerType and setDisplayZoomControls exist only from API 11, hence the check for
		// versions above 10.
		if(Build.VERSION.SDK_INT > 10){
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mWebView.setInitialScale(25);//为25%，最小缩放等级
		}

		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		if(Build.VERSION.SDK_INT > 10){
			settings.setDisplayZoomControls(false);
		}
		// An app parameter flag picks the cache policy: use a cached copy when present, otherwise
		// always go to the network.
		if (appContext.getAppInfoBean().getParameterBoolValue("WEB_CACHE_ENABLE")) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}		

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		//注册供页面调用的JavaScript接口
		mWebView.addJavascriptInterface(new JavascriptImageInter(), "images");
		mWebView.addJavascriptInterface(new JavascriptDraftInter(), "draft");		
		mWebView.loadUrl(requestUrl);
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				loader_bar.setProgress(progress);
				// Progress runs 0 to 100, matching setMax(100); at 100 the bar goes away and the
				// WebView that refresh hid is shown again.
				if (progress == 100) {
					loader_bar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String contentDisposition, String mimeType,
					String encoding, long contentLength) {
			}
		});
	}

	@Override
	protected void initEvent() {
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_refresh.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left://返回
			getActivity().finish();
			break;
		case R.id.iv_actionbar_right://刷新
			refresh();
			break;
		default:
			// Reached only for a view id other than the two title bar buttons.
			T.showToast(v.getContext(), getString(R.string.error_net_found_respone_ids));
			break;
		}
	}

	private void refresh() {	
		if (mWebView != null) {
			// The page stays hidden and the bar visible until onProgressChanged reports 100 for
			// the reload.
			mWebView.setVisibility(View.INVISIBLE);
			loader_bar.setVisibility(View.VISIBLE);
			mWebView.reload();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent and stopped before destroy, so no layout or load
		// touches it afterwards.
		rl_web_content.removeView(mWebView);
		mWebView.setVisibility(View.GONE);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself, so followLink alone
			// decides how to navigate, given the current base URL.
			UIDataHelper.followLink(mWebView, requestUrl, url); // 本站链接使用当前WebView处理跳转
			return true; // true表示此事件在此处被处理
		}
	}


	/**
	 * 关联js函数
	 */
	public class JavascriptImageInter {
		/**
		 * 获取要预览的所有imageurls
		 * @param imageUrls
		 */
		@JavascriptInterface
		public void getImageUrls(String imageUrls) {
			// JavaScript interface methods run on a WebView thread rather than the main thread, so
			// the URL string is handed to the handler as message 101.
			Message msg = handler.obtainMessage();
			msg.what = 101;
			msg.obj = imageUrls;
			handler.sendMessage(msg);
		}		
	}
	
	/**
	 * 
	 *运算草稿交互类
	 *
	 */
	public class JavascriptDraftInter {
		/**
		 * 弹出草稿纸
		 */
		@JavascriptInterface
		public void openDraft() {
		    // Message 102 carries no data; the handler opens the draft sheet on the main thread.
		    Message msg = handler.obtainMessage();
			msg.what = 102;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * messages are handled there, where activities and views may be used.
	 */
	private Handler  handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101://处理图片显示的消息
				// A blank string shows a failure tip; otherwise the whole string becomes one
				// FileBean, previewed starting at index 0.
				if(StringUtils.notBlank((String)msg.obj))
				{
					FileBean fileBean = new FileBean((String)msg.obj);
					List<FileBean> fileBeans = new ArrayList<FileBean>();
					fileBeans.add(fileBean);

					ImagePreview.showImagePrivew(getActivity().getApplicationContext(), 0, fileBeans);
				}else
				{
					T.showTips(getActivity(), R.drawable.tips_failure, "未发现图片地址！");
				}
				break;
			case 102:
			    EKaoHelper.showEKaoDraft(getActivity());
			    break;
			}
		};
	};	
}
