/*
 * Runs a quiz: it fetches a list of questions from the server for the current user and the type
 * passed in the Intent, shows them one at a time, checks each tapped option and submits the tally
 * when the list runs out. The list robotBeans is the shared state, and its head element is the
 * question on screen. Tapping "next", or answering right, removes index 0 and hands the new head
 * to uiHandler, which redraws the question and its options. A right answer adds to score and
 * rightNum, and each question shown adds to totalScore. findViewId reads resId, so initRes must
 * run before it.
 */
package com.fendalin.aixue.stps.app.ui.scene.school;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.RobotBean;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.adapter.OptionAdapter;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************************
 * Description: 每日一练
 * ***************************************************************************************/
public class UserSignIn extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mainLayout;      //整个界面的layout
    private ImageView iv_title_back;        //返回键
    private ImageView iv_title_refresh;     //刷新键
    private ImageView iv_title;
    private ImageView iv_btn_next;

    private TextView tv_ques_context;
    private TextView tv_show_result;
    private TextView tv_show_analysis;

    private ListView  mListOption;         //每日一练专用ListView
    private OptionAdapter optionAdapter; //每日一练的Adapter
    /**
     * The handler clears and refills this same list for each question, then notifies the adapter
     * that was built with it.
     */
    private List<String> optionLists = new ArrayList<>();
    //机器人
    private List<RobotBean> robotBeans = new ArrayList<>();
    //答案结果.
    private String[] answerResult = null;

    /**
     * Sent as the robot type when fetching questions and as robotcode when submitting; the value
     * "1000" selects the sign-in result branch.
     */
    private String requType = null;
    /**
     * One-based number shown in the "( n / total )" prefix; reset to 1 on refresh and raised after
     * each question is shown.
     */
    private int currIndex = 1;
    /**
     * Zero keeps the title image from the layout; any other value replaces it.
     */
    private int resId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_signin;
    }

    @Override
    public void initRes() {
        // Assumes the starting Intent carries extras; with none, getExtras() returns null and this
        // line throws.
        requType = getIntent().getExtras().getString("type");
        resId = getIntent().getExtras().getInt("res_id");

        // Option labels indexed by list position; onItemClick compares the question's answer with
        // the entry at the tapped position.
        answerResult = getResources().getStringArray(R.array.array_option);
    }

    @Override
    public void findViewId() {
        mainLayout       = findViewById(R.id.rl_user_signin);
        iv_title_back    = findViewById(R.id.iv_actionbar_left);
        iv_title_refresh = findViewById(R.id.iv_actionbar_right);

        iv_title  = findViewById(R.id.iv_function_title);
        if (resId != 0) {
            iv_title.setImageResource(resId);
        }

        iv_title_refresh.setImageResource(R.drawable.title_refresh_nor);

        iv_btn_next    = findViewById(R.id.iv_btn_next);
        tv_ques_context = findViewById(R.id.tv_question_content);
        tv_show_result = findViewById(R.id.tv_show_result);
        tv_show_analysis = findViewById(R.id.tv_show_analysis);

        mListOption      = findViewById(R.id.option_listview);
        optionAdapter    = new OptionAdapter(this, optionLists);
        mListOption.setAdapter(optionAdapter);

        mst.adjustView(mainLayout, false);
    }

    @Override
    public void setListener() {
        iv_title_back.setOnClickListener(this);
        iv_title_refresh.setOnClickListener(this);
        iv_btn_next.setOnClickListener(this);

        //选项的监听事件.
        mListOption.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void initData() {
        // Loads the question set for the signed-in user; the first question appears once the
        // request succeeds.
        getTopicData(appContext.getUserBean().getUguid(), requType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_right:
                // Resets only the display counter and hides the result texts before fetching a
                // fresh set.
                currIndex = 1;
                tv_show_result.setVisibility(View.GONE);
                tv_show_analysis.setVisibility(View.GONE);
                getTopicData(appContext.getUserBean().getUguid(), requType);
                break;
            case R.id.iv_btn_next:
                // Skips past the current question, which is reached after a wrong answer because
                // that is when the button is enabled.
                if ((null != robotBeans) && (robotBeans.size() > 0)) {
                    tv_show_result.setVisibility(View.GONE);
                    tv_show_analysis.setVisibility(View.GONE);

                    Message msg = uiHandler.obtainMessage();
                    msg.what = 0;
                    // Drops the answered head first, so get(0) below is the next question.
                    robotBeans.remove(0);
                    if ((null != robotBeans) && (robotBeans.size() != 0)) {
                        msg.obj = robotBeans.get(0);
                        uiHandler.sendMessage(msg);
                    } else {
                        T.showToast(this, "已经是最后一题啦！");
                        // The list is now empty, so the totals gathered so far are submitted.
                        submitScore(appContext.getUserBean().getUguid(), requType, rightNum, totalScore, totalNum, score);
                    }
                } else {
                    T.showToast(this, "已经是最后一题啦！");
                }
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    @Override
    protected void updateUI(Message msg) {
    }

    //显示下一道题目
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For a message carrying a question, this disables "next" until an answer is given and
            // adds the question's score to totalScore. It then writes the numbered question text,
            // rebuilds the options and restores the item listener that the last tap removed.
            if (msg.what == 0) {
                RobotBean robotBean = (RobotBean) msg.obj;
                if (null != robotBean) {
                    iv_btn_next.setImageResource(R.drawable.ban_btn_next);
                    iv_btn_next.setEnabled(false);
                    //总分累加处理.
                    totalScore += robotBean.getQuestion_score();

                    //答题总数计算显示
                    tv_ques_context.setText("( " + currIndex + " / " + totalNum +" )：" + robotBean.getQuestion_content());
                    // With 5 questions, the first shows "( 1 / 5 )" and leaves currIndex at 2.
                    currIndex++;

                    optionLists.clear();

                    for (int i=0; i<robotBean.getAnswers().size(); i++) {
                        L.d(getClass(),"选项：" + robotBean.getAnswers().get(i));
                        //判断选项是否为空.
                        if (StringUtils.notBlank(robotBean.getAnswers().get(i))) {
                            optionLists.add(robotBean.getAnswers().get(i));
                        }
                    }
                    mListOption.setEnabled(true);
                    // Position -1 clears the highlight left by the previous question.
                    optionAdapter.setPosition(-1, false);
                    optionAdapter.notifyDataSetChanged();
                }

                //答题同时,恢复OnItemClick 监听
                mListOption.setOnItemClickListener(onItemClickListener);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Detaches the listener so only the first tap on a question counts; it is restored
            // when the handler shows the next question.
            mListOption.setOnItemClickListener(null);
            boolean isRight = true;

            // The comparison ignores case, so an answer "b" matches an entry "B".
            if (!robotBeans.get(0).getQuestion_answer().equalsIgnoreCase(answerResult[position])) {
                isRight = false;

            }
            if (isRight) {
                T.showToast(UserSignIn.this, getString(R.string.answer_right_hint));
                tv_show_result.setVisibility(View.GONE);
                tv_show_analysis.setVisibility(View.GONE);

                // Marks the tapped option as right before the list moves on.
                optionAdapter.setPosition(position, true);
                optionAdapter.notifyDataSetChanged();
                // score sums the scores of right answers only, while totalScore sums those of
                // every question shown.
                score += robotBeans.get(0).getQuestion_score();
                rightNum += 1;

                Message msg = uiHandler.obtainMessage();
                msg.what = 0;
                robotBeans.remove(0);

                if ((null != robotBeans) && (robotBeans.size() != 0)) {
                    msg.obj = robotBeans.get(0);
                    // The 502 ms delay keeps the right-answer highlight visible before the next
                    // question replaces it.
                    uiHandler.sendMessageDelayed(msg, 502);
                } else {
                    // A right answer to the last question submits at once, with no "next" tap
                    // needed.
                    submitScore(appContext.getUserBean().getUguid(), requType, rightNum, totalScore, totalNum, score);
                }
            } else {
                // After a wrong answer the user must press "next" to advance, and the option list
                // stays without a listener until then.
                iv_btn_next.setImageResource(R.drawable.btn_next_topic_selector);
                iv_btn_next.setEnabled(true);

                //做答后显示本题答案和题目解析.
                if(StringUtils.notBlank(robotBeans.get(0).getQuestion_analysis())) {
                    tv_show_analysis.setVisibility(View.VISIBLE);
                    tv_show_analysis.setText(robotBeans.get(0).getQuestion_analysis());
                }

                optionAdapter.setPosition(position, false);
                optionAdapter.notifyDataSetChanged();

                tv_show_result.setVisibility(View.VISIBLE);
                // Shows the expected answer after the hint string, whether or not an analysis was
                // shown above.
                tv_show_result.setText(getString(R.string.right_answer_hint) + robotBeans.get(0).getQuestion_answer());
            }
        }
    };

    /**
     * 提交成绩单.
     *
     * @param uguid
     * @param robotcode
     * @param rightNum
     * @param totalScore
     * @param totalNum
     * @param score
     */
    private void submitScore(String uguid, final String robotcode, int rightNum, int totalScore, final int totalNum, final int score){
        // Posts the four tallies; nothing happens on failure, so the activity stays open.
        ApiClient.httpSubmitScore(uguid, robotcode, rightNum, totalScore,  totalNum, score, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                // For type "1000", marks today's sign-in on the stored user bean, refreshes
                // extended user info and shows a result dialog that cannot be cancelled and whose
                // close button finishes the activity.
                if (robotcode.equals("1000")) {
                    UserBean userBean = appContext.getUserBean();
                    userBean.setTodaysign("1");
                    //更新用户bean.
                    appContext.setUserBean(userBean);

                    UIDataHelper.getUserExtendsInfo(UserSignIn.this, appContext.getUserBean().getUguid(), "1");

                    baseDialog = BaseDialog.getDialog(UserSignIn.this,
                            "成绩单", "", "关闭",
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseDialog.dismiss();
                            finish();
                        }
                    });
                    baseDialog.setHtmlMessage(resultHint(totalNum, rightNum));
                    baseDialog.setCancelable(false);
                    baseDialog.getWindow().setGravity(Gravity.CENTER);
                    baseDialog.show();
                } else {
                    // For any other type, returns checkup_state 105 to the caller with RESULT_OK
                    // and closes.
                    Intent intent = new Intent();
                    intent.putExtra("checkup_state", 105);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void requestFailure(String e) {
            }
        }));
    }

    /**
     * 提交成绩后,返回成绩单处理
     */
    BaseDialog baseDialog = null;
    /**
     * totalNum is set from the size of the fetched list and is used for both the display prefix
     * and the submitted count.
     */
    private int totalNum = 0;
    private int score = 0;
    private int totalScore = 0;
    private int rightNum = 0;

    private String resultHint(int totalNum, int rightNum) {
        int errNum = 0;
        // Wrong answers are derived rather than counted: 10 questions with 7 right gives 3.
        errNum = totalNum - rightNum;

        StringBuffer sb = new StringBuffer();
        // The message is HTML, with each count wrapped in a red font tag, and is passed to
        // setHtmlMessage on the dialog.
        sb.append( getString(R.string.signin_result_hint_01) + "<font color=#FF0000>" + totalNum + "题</font>," );
        sb.append( getString(R.string.signin_result_hint_02) + "<font color=#FF0000>" + rightNum + "题</font>," );
        sb.append( getString(R.string.signin_result_hint_03) + "<font color=#FF0000>" + errNum + "题。</font>" );
        sb.append("<font color=#FF0000>" + getString(R.string.signin_result_hint_04) + "</font>");
        return sb.toString();
    }

    /**
     * 获取题目数据
     */
    private void getTopicData(String uguid, String robotType) {
        // The parsed result replaces robotBeans outright, so a refresh discards any questions left
        // from the previous set.
        ApiClient.httpGetTopicData(uguid, robotType, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                robotBeans = JSON.parseArray(result, RobotBean.class);
                // A non-empty set hides the refresh button, fixes totalNum and sends the first
                // question to the handler. An empty set shows the tip and keeps refresh visible.
                if (!robotBeans.isEmpty()) {
                    iv_title_refresh.setVisibility(View.GONE);
                    //获取当前题目总数.
                    totalNum = robotBeans.size();
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = robotBeans.get(0);
                    uiHandler.sendMessage(msg);
                } else {
                    T.showTips(UserSignIn.this, R.drawable.tips_error,getString(R.string.not_released_today));
                }
            }

            // A failed fetch changes nothing on screen, so refresh stays available.
            @Override
            public void requestFailure(String error) {

            }
        }));
    }
}
