/*
 * Runs a scored questionnaire of the type given by the launching intent. The question list is
 * fetched once, and its head is always the question on screen. Tapping an option adds that
 * option's score to the running total, drops the head and, after a short delay, shows the next
 * question. After the last answer the total is submitted, and on success the screen closes with
 * RESULT_OK and a checkup_state code chosen from the title image. The refresh button either
 * fetches the questions again or, once every question is answered, submits the same total again.
 */
package com.fendalin.aixue.stps.app.ui.scene.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.PracticeBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.PracticeAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPractice extends BaseActivity {

	private ImageView iv_title_back;
	private ImageView iv_title;
	private ImageView iv_title_refresh;
	
	private RelativeLayout mainLayout;
	
	private ListView mListOption;

	private TextView tv_ques_content;

	private List<String> optionLists = new ArrayList<String>();
	private PracticeAdapter optionAdapter;

	/**
	 * Queue of questions still to answer; index 0 is the question on screen and is removed once it
	 * is answered.
	 */
	private List<PracticeBean> robotBeans = new ArrayList<PracticeBean>();

	private String requType = null;
	
	/**
	 * Holds 0 when no res_id extra was given, because Bundle.getInt defaults to 0; 0 selects the
	 * default title image.
	 */
	private int resId=0;

	/**
	 * Sum of the scores of every option chosen so far.
	 */
	private int currentScore = 0;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_checkup_practice;
	}

	@Override
	public void initRes() {
		Bundle bundle = getIntent().getExtras();
		requType = bundle.getString("type");
		resId=bundle.getInt("res_id");
	}

	@Override
	public void findViewId() {
		mainLayout=(RelativeLayout)findViewById(R.id.rl_checkup_practice);
		iv_title_back = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_title = (ImageView) findViewById(R.id.iv_function_title);
		if (resId!=0){
			iv_title.setImageResource(resId);
		}else{
			iv_title.setImageResource(R.drawable.title_check_up);
		}
		iv_title_refresh = (ImageView)findViewById(R.id.iv_actionbar_right);
		iv_title_refresh.setImageResource(R.drawable.title_refresh_nor);
		tv_ques_content = (TextView) findViewById(R.id.tv_question_content);

		mListOption = (ListView) findViewById(R.id.option_listview);
		optionAdapter = new PracticeAdapter(this, optionLists);
		mListOption.setAdapter(optionAdapter);
		mst.adjustView(mainLayout, true);
	}

	@Override
	public void setListener() {
		iv_title_back.setOnClickListener(this);
		iv_title_refresh.setOnClickListener(this);
		mListOption.setOnItemClickListener(this.onItemClickListener);
	}

	@Override
	public void initData() {
		getTopicData(appContext.getUserBean().getUguid(), requType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.iv_actionbar_right:
			// A total above zero with an empty queue means every question was answered but the
			// upload failed, which is the only time the refresh button is shown again. In that
			// case the same total is resent; otherwise the questions are fetched again.
			if (totalNum > 0 && robotBeans.isEmpty()) {
				// The correct count, elapsed time and difficulty change are always sent as 0; only
				// the summed score carries data.
				submitScore(appContext.getUserBean().getUguid(), requType, 0, 0, 0, currentScore);
			} else {
				getTopicData(appContext.getUserBean().getUguid(), requType);
			}
			break;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The choice is highlighted and the list is disabled so a second tap cannot score the
			// same question twice; the handler enables it again for the next question.
			optionAdapter.setPosition(position);
			mListOption.setEnabled(false);
			// The score is read from the current question's scores at the tapped position. For
			// example, with scores ["1","3"], tapping the second row adds 3.
			int tempScore = Integer.valueOf(robotBeans.get(0).getScores().get(position));
			currentScore += tempScore;

			Message lMessage = uiHandler.obtainMessage();
			lMessage.what = 0;

			robotBeans.remove(0);
			// After the final answer the queue is empty, so the total is submitted instead of
			// showing another question.
			if (robotBeans == null || robotBeans.size() == 0) {
				submitScore(appContext.getUserBean().getUguid(), requType, 0, 0, 0, currentScore);
				T.showToast(UserPractice.this, "做题结束！爱学小学正在计算您的成绩...");
			}else{
				lMessage.obj = robotBeans.get(0);
				// 501 + 1 is a 502 ms delay, which keeps the chosen option highlighted before the
				// next question replaces it.
				uiHandler.sendMessageDelayed(lMessage, 501 + 1);
			}
			optionAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * totalNum is set when the questions load; currIndex starts at 1 and goes up after each
	 * question is shown. With 5 questions the header reads "( 1 / 5 )", then "( 2 / 5 )".
	 */
	private int totalNum = 0;
	private int currIndex = 1;

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				PracticeBean mPracticeBean = (PracticeBean) msg.obj;
				if (null != mPracticeBean) {
					tv_ques_content.setText("( " +currIndex+" / "+ totalNum + " )：" + mPracticeBean.getQuestion_content());
					currIndex++;
					optionLists.clear();
					for (int i = 0; i < mPracticeBean.getAnswers().size(); i++) {
						L.d(this.getClass(), "选项："+mPracticeBean.getAnswers().get(i));
						// Blank answers are left out of the options shown.
						if (StringUtils.notBlank(mPracticeBean.getAnswers().get(i)))
							optionLists.add(mPracticeBean.getAnswers().get(i));
					}
					mListOption.setEnabled(true);
					// Position -1 clears the highlight left over from the previous question.
					optionAdapter.setPosition(-1);
					optionAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void getTopicData(String user_id, String type) {
		ApiClient.httpGetTopicData(user_id, type, new HttpHandler(this,
				new HttpCallBack() {

					@Override
					public void requestSuccess(String jsonString) {
						// Replaces the queue with the freshly parsed list; a non-empty list hides
						// the refresh button and shows its first question at once.
						robotBeans = JSON.parseArray(jsonString, PracticeBean.class);
						if (!robotBeans.isEmpty()) {
							iv_title_refresh.setVisibility(View.GONE);
							totalNum = robotBeans.size();
							Message lMessage = uiHandler.obtainMessage();
							lMessage.what = 0;
							lMessage.obj = robotBeans.get(0);
							uiHandler.sendMessage(lMessage);
						} else
							T.showTips(UserPractice.this, R.drawable.tips_error, getString(R.string.not_released_today));

					}

					@Override
					public void requestFailure(String message) {
						// The refresh button stays visible, because only a non-empty list hides
						// it, so the user can try the fetch again.
						T.showTips(UserPractice.this, R.drawable.tips_error, "未加载到题目资源，点击刷新试试！");
					}
				}));
	}

	private void submitScore(String user_id, String type, int correctnum,
			int costtime, int difficultychangenum, int score) {
		ApiClient.httpSubmitScore(user_id, type, correctnum, costtime,
				difficultychangenum, score, new HttpHandler(this,
						new HttpCallBack() {

							@Override
							public void requestSuccess(String jsonString) {
								Intent intent=new Intent();
								// The title image chosen by the caller decides the checkup_state
								// code, 102, 103 or 104; any other image returns the Intent with
								// no such extra.
								if (resId == R.drawable.title_checkup_mentality) {
									intent.putExtra("checkup_state", 102);
								} else if (resId == R.drawable.title_checkup_selfdom) {
									intent.putExtra("checkup_state", 103);
								} else if (resId == R.drawable.title_checkup_eq) {
									intent.putExtra("checkup_state", 104);
								}
								setResult(RESULT_OK, intent);
								finish();
							}

							@Override
							public void requestFailure(String message) {
								T.showTips(UserPractice.this, R.drawable.tips_failure, "上传成绩失败！");
								// Showing the button again lets the user resend the same total
								// through onClick.
								iv_title_refresh.setVisibility(View.VISIBLE);
							}
						}));
	}

	@Override
	protected void addAppUserOperation() {
		FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
	}

	@Override
	protected void updateUI(Message msg) {

	}

}
