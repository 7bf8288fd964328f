/*
 * Shows the signed-in user's practice summary: the top three users (avatar, nickname, count) and,
 * for each of the three subjects, total, correct and wrong answers and the accuracy rate.
 * onCreateView inflates the layout, registers a broadcast receiver, binds views and click
 * handlers, then requests the data. The HTTP callback parses the JSON into an EkaoBean and
 * refreshUIData writes it into the views. A refresh broadcast repeats the request without the
 * loading dialog. Clicks either finish the activity, open the error or collection pages in
 * WebViewActivity, or pass a subject code to EKaoHelper.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.EkaoBean;
import com.fendalin.aixue.stps.app.entity.RankUserInfo;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.base.BaseFragment;
import com.fendalin.aixue.stps.app.ui.scene.school.ekao.EKaoHelper;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的智能考试
 */
public class EkaoMainFragment extends BaseFragment {

	/**
	 * Root of the inflated layout; every view lookup and click registration goes through it, so it
	 * must be set before initView and initEvent run.
	 */
	private View mainView;

	//头像
	private CircleImageView iv_ranking_avatar1,  iv_ranking_avatar2,   iv_ranking_avatar3;

	//昵称
	private TextView  tv_ranking_name1,  tv_ranking_name2,   tv_ranking_name3 ;

	//练题
	private ImageView iv_click_brush_topic;

	/**
	 * Frame animation taken from the practice button's background; started in initView and stopped
	 * in onDestroy if it is still running.
	 */
	private AnimationDrawable brushTopicAnim;


	//排名
	private TextView tv_ranking_num_01,tv_ranking_num_02,tv_ranking_num_03;

	//语文
	private RelativeLayout relativeLayout_ch;	
	private TextView tv_chinese_total;
	private TextView tv_chinese_right;
	private TextView tv_chinese_error;
	private TextView tv_chinese_accuracy;

	//数学
	private RelativeLayout relativeLayout_mh;
	private TextView tv_math_total;
	private TextView tv_math_right;
	private TextView tv_math_error;
	private TextView tv_math_accuracy;

	//英语
	private RelativeLayout relativeLayout_eh;    
	private TextView tv_english_total;
	private TextView tv_english_right;
	private TextView tv_english_error;
	private TextView tv_english_accuracy;

	/**
	 * Built in onCreateView with the same action string the receiver checks, so only that
	 * broadcast reaches onReceive.
	 */
	private IntentFilter mIntentFilter = null;

	//广播，用于接收刷新通知，进而刷新UI
	private BroadcastReceiver ekaoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the refresh action triggers a reload, and it passes false so a background
			// refresh does not show the loading dialog.
			if (intent.getAction().equals("com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.ACTION_REFRESH_EKAOUI")) {
				//重新获取我的智能考试数据并刷新界面
				initEKaoUIData(false);
			} 
		}
	};

	private Imageloader  mImageloader;

	// 重写onCreateView得到返回的view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = View.inflate(activity, R.layout.fragment_ekao_main, null);
		mImageloader = Imageloader.getInstance(getActivity());
		//初始化IntentFilter对象
		mIntentFilter = new IntentFilter("com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment.ACTION_REFRESH_EKAOUI");
		//注册接收者
		getActivity().registerReceiver(ekaoReceiver, mIntentFilter);
		// Order matters: initView fills the view fields that initEvent and the data callback later
		// use, so it must come first.
		initView();
		initEvent();
		initEKaoUIData(true);		
		return mainView;
	}	


	@Override
	protected void initView() {
		super.initView();

		iv_click_brush_topic = (ImageView) mainView.findViewById(R.id.iv_click_brush_topic);//点击练题
		iv_click_brush_topic.setBackgroundResource(R.drawable.click_brush_topic);
		// The cast only holds if the resource just set as background is an animation drawable; any
		// other drawable type here throws ClassCastException.
		brushTopicAnim = (AnimationDrawable)iv_click_brush_topic.getBackground();
		brushTopicAnim.start();
		// The right action-bar button is part of the shared layout but is hidden on this screen.
		mainView.findViewById(R.id.iv_actionbar_right).setVisibility(View.GONE);

		iv_ranking_avatar1 = (CircleImageView) mainView.findViewById(R.id.imageView_ranking_avatar1);//第一名的头像
		iv_ranking_avatar2 = (CircleImageView) mainView.findViewById(R.id.imageView_ranking_avatar2);//第2名的头像
		iv_ranking_avatar3 = (CircleImageView) mainView.findViewById(R.id.imageView_ranking_avatar3);//第3名的头像

		tv_ranking_name1 = (TextView) mainView.findViewById(R.id.textView_ranking_nickName_01);//第一名的昵称
		tv_ranking_name2 = (TextView) mainView.findViewById(R.id.textView_ranking_nickName_02);//第2名的昵称
		tv_ranking_name3 = (TextView) mainView.findViewById(R.id.textView_ranking_nickName_03);//第3名的昵称
		tv_ranking_num_01 = (TextView) mainView.findViewById(R.id.textView_ranking_num_01);//第一名的已做题数
		tv_ranking_num_02 = (TextView) mainView.findViewById(R.id.textView_ranking_num_02);//第2名的已做题数
		tv_ranking_num_03 = (TextView) mainView.findViewById(R.id.textView_ranking_num_03);//第3名的已做题数



		/**--------------------语文Start----------------------------------------------*/
		relativeLayout_ch = (RelativeLayout) mainView.findViewById(R.id.relativeLayout_chinese);		
		// The three subject panels reuse the same child ids, so each lookup is scoped to its own
		// RelativeLayout; searching mainView instead would return the first panel's views every
		// time.
		tv_chinese_total = (TextView) relativeLayout_ch.findViewById(R.id.tv_total_topic_num);  //语文总数目
		tv_chinese_right = (TextView) relativeLayout_ch.findViewById(R.id.tv_right_topic_num); //语文答对数目
		tv_chinese_error = (TextView) relativeLayout_ch.findViewById(R.id.tv_error_topic_num); //语文答错数目
		tv_chinese_accuracy = (TextView) relativeLayout_ch.findViewById(R.id.tv_show_accuracy);//语文正确率
		/**--------------------语文End------------------------------------------------*/

		/**--------------------数学Start----------------------------------------------*/
		relativeLayout_mh = (RelativeLayout) mainView.findViewById(R.id.relativeLayout_math);
		tv_math_total = (TextView) relativeLayout_mh.findViewById(R.id.tv_total_topic_num);  // 数学总数目
		tv_math_right = (TextView) relativeLayout_mh.findViewById(R.id.tv_right_topic_num);  // 数学答对数目
		tv_math_error = (TextView) relativeLayout_mh.findViewById(R.id.tv_error_topic_num);    // 数学答错数目
		tv_math_accuracy = (TextView) relativeLayout_mh.findViewById(R.id.tv_show_accuracy);  //数学正确率
		/**--------------------数学End------------------------------------------------*/


		/**--------------------英语Start-----------------------------------------------*/
		relativeLayout_eh = (RelativeLayout) mainView.findViewById(R.id.relativeLayout_english);		
		tv_english_total = (TextView) relativeLayout_eh.findViewById(R.id.tv_total_topic_num);  //英语总数目
		tv_english_right = (TextView) relativeLayout_eh.findViewById(R.id.tv_right_topic_num); //英语答对数目
		tv_english_error = (TextView) relativeLayout_eh.findViewById(R.id.tv_error_topic_num); //英语答错数目
		tv_english_accuracy = (TextView) relativeLayout_eh.findViewById(R.id.tv_show_accuracy);//英语正确率
		/**--------------------英语End------------------------------------------------*/

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Every view here uses this fragment as its listener, and onClick tells them apart by view
		// id.
		mainView.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		mainView.findViewById(R.id.iv_btn_error).setOnClickListener(this);
		mainView.findViewById(R.id.iv_btn_collect).setOnClickListener(this);
		mainView.findViewById(R.id.iv_subject_chinese).setOnClickListener(this);
		mainView.findViewById(R.id.iv_subject_math).setOnClickListener(this);
		mainView.findViewById(R.id.iv_subject_english).setOnClickListener(this);

		mainView.findViewById(R.id.layout_second).setOnClickListener(this);
		mainView.findViewById(R.id.layout_first).setOnClickListener(this);
		mainView.findViewById(R.id.layout_third).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Bundle bundle=new Bundle();;
		bundle.clear();
		Intent intent = null;
		switch (view.getId()) {
		// Back closes the host activity, not just this fragment.
		case R.id.iv_actionbar_left://返回键
			activity.finish();
			break;

		case R.id.iv_btn_error://我的错题
			Bundle  bundle_error = new Bundle();
			// The page address is host, path and a v parameter holding the JSON form of
			// getReqeustParam(), e.g. v={"uguid":"<user id>"}; WebViewActivity receives it under
			// "url" along with a "title".
			bundle_error.putString("url", HttpUrls.REQUEST_AXSTPS_HOST
					+ "web/exerciseError?" + "v=" + JSON.toJSONString(getReqeustParam()));
			bundle_error.putString("title", "我的错题");
			intent = new Intent(view.getContext(),WebViewActivity.class);
			intent.putExtras(bundle_error);
			startActivity(intent);
			break;

		case R.id.iv_btn_collect://我的收藏
			Bundle bundle_collect = new Bundle();
			bundle_collect.putString("url", HttpUrls.REQUEST_AXSTPS_HOST
					+ "web/exercisecollect?" + "v=" + JSON.toJSONString(getReqeustParam()));
			bundle_collect.putString("title", "我的收藏");
			intent = new Intent(view.getContext(),WebViewActivity.class);
			intent.putExtras(bundle_collect);
			startActivity(intent);			
			break;

		case R.id.iv_subject_chinese://语文
			// The three subject cases differ only in the subject_code string placed in the bundle
			// before EKaoHelper.showCourseCatecory is called.
			bundle.putString("subject_code", "10000");
			EKaoHelper.showCourseCatecory(getActivity(), bundle);
			break;

		case R.id.iv_subject_math://数学
			bundle.putString("subject_code", "20000");
			EKaoHelper.showCourseCatecory(getActivity(), bundle);						
			break;


		case R.id.iv_subject_english://英语
			bundle.putString("subject_code", "30000");
			EKaoHelper.showCourseCatecory(getActivity(), bundle);								
			break;

		default:
			break;
		}



	}

	/**
	 * Builds a one-entry map keyed "uguid" from the current user; both web links serialize it into
	 * their query string.
	 */
	private Map<String, String> getReqeustParam() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uguid", appContext.getUserBean().getUguid());
		return param;
	}

	/**
	 * 初始化智能考试界面数据，包括头像、昵称及每科的练习数据
	 */
	private void initEKaoUIData(boolean isShowLoadDialog) {
		// The dialog is only shown on the first load from onCreateView, yet both callbacks call
		// hideLoadDialog whatever the flag was.
		if (isShowLoadDialog)
			showLoadDialog(getActivity(), "正在初始化数据...");
		ApiClient.httpGetEkaoData(appContext.getUserBean().getUguid(),
				new HttpHandler(getActivity(), new HttpCallBack() {
					@Override
					public void requestSuccess(String response) {
						// The views are refreshed before the dialog is hidden, so the user never
						// sees an empty panel after the dialog closes.
						EkaoBean ekaoInfoData = JSON.parseObject(response, EkaoBean.class);
						//给智能考试界面赋值
						refreshUIData(ekaoInfoData);
						hideLoadDialog();
					}

					@Override
					public void requestFailure(String message) {
						// On failure nothing is redrawn, so the views keep whatever text they had
						// before.
						hideLoadDialog();
					}
				}));
	}


	/**
	 * 刷新界面数据信息
	 */
	private void refreshUIData(EkaoBean ekaoInfoData) {

		// A percent instance multiplies by 100; with at least two fraction digits, 45 correct out
		// of 60 gives 0.75, shown as "75.00%" in an English locale.
		NumberFormat percentFormat = NumberFormat.getPercentInstance();//创建百分比实例
		percentFormat.setMinimumFractionDigits(2);//小数点最小占位多少位

		if (ekaoInfoData != null)  {
			List<RankUserInfo> rankUserInfos = ekaoInfoData.getRanking();
			// The podium is only filled when the list has at least three entries; a shorter or
			// null list leaves the previous names, counts and avatars untouched.
			if(rankUserInfos!=null && rankUserInfos.size()>2)
			{
				// An avatar is only loaded when its face URL is not blank; otherwise that image
				// view keeps its current image.
				if(StringUtils.notBlank(rankUserInfos.get(0).getFaceurl()))
				{
					mImageloader.DisplayImage(rankUserInfos.get(0).getFaceurl(), iv_ranking_avatar1);
				}
				if(StringUtils.notBlank(rankUserInfos.get(1).getFaceurl()))
				{
					mImageloader.DisplayImage(rankUserInfos.get(1).getFaceurl(), iv_ranking_avatar2);
				}
				if(StringUtils.notBlank(rankUserInfos.get(2).getFaceurl()))
				{
					mImageloader.DisplayImage(rankUserInfos.get(2).getFaceurl(), iv_ranking_avatar3);
				}

				tv_ranking_name1.setText(rankUserInfos.get(0).getNickname());
				tv_ranking_name2.setText(rankUserInfos.get(1).getNickname());
				tv_ranking_name3.setText(rankUserInfos.get(2).getNickname());


				tv_ranking_num_01.setText(rankUserInfos.get(0).getTotal_num());
				tv_ranking_num_02.setText(rankUserInfos.get(1).getTotal_num());
				tv_ranking_num_03.setText(rankUserInfos.get(2).getTotal_num());
			}
			// Each line is a label string from resources followed by the number from the bean.
			tv_chinese_total.setText(getString(R.string.total_practice_num) + ekaoInfoData.getTotal_chinese());
			tv_chinese_right.setText(getString(R.string.total_practice_right_num) + ekaoInfoData.getTotal_chinese_right());
			// Wrong answers are not sent by the server but derived as total minus correct, e.g. 60
			// total and 45 correct shows 15.
			tv_chinese_error.setText(getString(R.string.total_practice_error_num) + (ekaoInfoData.getTotal_chinese() - ekaoInfoData.getTotal_chinese_right()));

			tv_math_total.setText(getString(R.string.total_practice_num) + ekaoInfoData.getTotal_math());
			tv_math_right.setText(getString(R.string.total_practice_right_num) + ekaoInfoData.getTotal_math_right());
			tv_math_error.setText(getString(R.string.total_practice_error_num) + (ekaoInfoData.getTotal_math() - ekaoInfoData.getTotal_math_right()));

			tv_english_total.setText(getString(R.string.total_practice_num) + ekaoInfoData.getTotal_english());
			tv_english_right.setText(getString(R.string.total_practice_right_num) + ekaoInfoData.getTotal_english_right());
			tv_english_error.setText(getString(R.string.total_practice_error_num) + (ekaoInfoData.getTotal_english() - ekaoInfoData.getTotal_english_right()));

			// A zero total gets the literal "0.0%" so no division by zero occurs; in the other
			// branch the 1.0 factor makes the division floating-point even when the counts are
			// integers, so 45/60 gives 0.75 rather than 0.
			if (ekaoInfoData.getTotal_chinese() == 0) {
				tv_chinese_accuracy.setText(getString(R.string.total_practice_accuracy) + "0.0%");
			} else {
				tv_chinese_accuracy.setText(getString(R.string.total_practice_accuracy) + percentFormat.format(1.0 * ekaoInfoData.getTotal_chinese_right() / ekaoInfoData.getTotal_chinese()));
			}

			if (ekaoInfoData.getTotal_math() == 0) {
				tv_math_accuracy.setText(getString(R.string.total_practice_accuracy) + "0.0%");
			} else {
				tv_math_accuracy.setText(getString(R.string.total_practice_accuracy) + percentFormat.format(1.0 * ekaoInfoData.getTotal_math_right() / ekaoInfoData.getTotal_math()));
			}

			if (ekaoInfoData.getTotal_english() == 0) {
				tv_english_accuracy.setText(getString(R.string.total_practice_accuracy) + "0.0%");
			} else {
				tv_english_accuracy.setText(getString(R.string.total_practice_accuracy) + percentFormat.format(1.0 * ekaoInfoData.getTotal_english_right() / ekaoInfoData.getTotal_english()));
			}
		} else {
			// A null bean resets only the subject panels to their default strings; the ranking
			// views are left as they were.
			tv_chinese_total.setText(getString(R.string.default_total_practice_num));
			tv_chinese_right.setText(getString(R.string.default_total_practice_right_num));
			tv_chinese_error.setText(getString(R.string.default_total_practice_error_num));
			tv_chinese_accuracy.setText(getString(R.string.default_total_practice_accuracy));

			tv_math_total.setText(getString(R.string.default_total_practice_num));
			tv_math_right.setText(getString(R.string.default_total_practice_right_num));
			tv_math_error.setText(getString(R.string.default_total_practice_error_num));
			tv_math_accuracy.setText(getString(R.string.default_total_practice_accuracy));

			tv_english_total.setText(getString(R.string.default_total_practice_num));
			tv_english_right.setText(getString(R.string.default_total_practice_right_num));
			tv_english_error.setText(getString(R.string.default_total_practice_error_num));
			tv_english_accuracy.setText(getString(R.string.default_total_practice_accuracy));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreateView on the same activity; without it the
		// receiver would stay registered after the fragment is gone.
		getActivity().unregisterReceiver(ekaoReceiver);
		if (mInflater != null) {
			mInflater = null;
		}

		// Stops the practice-button animation started in initView if it is still running.
		if(brushTopicAnim.isRunning())
		{
			brushTopicAnim.stop();
		}
	}

}
