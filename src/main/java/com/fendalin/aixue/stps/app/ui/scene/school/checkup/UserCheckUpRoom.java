/*
 * Shows the five checkup entries (EQ, IQ, body, selfdom, mentality), marks those the server
 * reports as unavailable with their pressed image, and opens the matching checkup screen or a tip
 * dialog when one is tapped. initData asks UserCheckUpRoomControl.getCheckState for the state list
 * with the activity's handler. updateUI then passes the NOTICE_ROBOTSTATE_SUCCESS_ID message to
 * executeLoadDataSuccess, which stores the list and swaps icons. Every checkup is started for
 * result with request code 101. A RESULT_OK return stores its checkup_state in mCurrCheckupIndex
 * and reloads the states, after which executeLoadDataResultHit shows that checkup's tip dialog
 * once and clears the index.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.checkup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.RobotStateBean;
import com.fendalin.aixue.stps.app.entity.RobotStateList;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.scene.school.UserPractice;
import com.fendalin.aixue.stps.app.ui.scene.school.UserSignIn;

import java.util.List;

public class UserCheckUpRoom extends BaseActivity {
    private RelativeLayout mainLayout;// 总体布局
    /**
     * Check states from the last accepted load, read by position: 1 EQ, 2 IQ, 3 body, 4 selfdom, 5
     * mentality; entry 0 is not read here. Stays null until a list of at least six entries
     * arrives.
     */
    private List<RobotStateBean> checkLists = null;
    /**
     * Message what for a finished state load. It equals request code 101 only by number; the two
     * are checked in different methods.
     */
    public static final int NOTICE_ROBOTSTATE_SUCCESS_ID = 101;

    private ImageView iv_body;
    private ImageView iv_mentality;
    private ImageView iv_selfdom;
    private ImageView iv_emotion;
    private ImageView iv_intelligence;

    /**
     * checkup_state from the last returned checkup. Values 101–105 select a tip dialog in
     * executeLoadDataResultHit, and 0 means none.
     */
    private int mCurrCheckupIndex = 0;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_checkup;
    }

    @Override
    public void initRes() {

    }

    @Override
    public void findViewId() {
        mainLayout = (RelativeLayout) findViewById(R.id.rl_checkup_main);
        iv_body = (ImageView) findViewById(R.id.iv_checkup_body);
        iv_mentality = (ImageView) findViewById(R.id.iv_checkup_mentality);
        iv_selfdom = (ImageView) findViewById(R.id.iv_checkup_selfdom);
        iv_emotion = (ImageView) findViewById(R.id.iv_checkup_eq);
        iv_intelligence = (ImageView) findViewById(R.id.iv_checkup_iq);
        mst.adjustView(mainLayout, false);
    }

    @Override
    public void setListener() {
        // Only the back arrow is registered here; onFunction and onExplain are public methods
        // taking a View and are not wired in this method.
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
    }

    /**
     * Requests the check states for the current user's uguid with a loading message; the result is
     * handled in updateUI under NOTICE_ROBOTSTATE_SUCCESS_ID.
     */
    @Override
    public void initData() {
        // 加载体检状态数据
        UserCheckUpRoomControl.getCheckState(this, appContext.getUserBean().getUguid(), "正在更新信息...", handler);
    }

    /**
     * 加载数据成功，根据是否可测试更新各体检图标
     */
    private void executeLoadDataSuccess(List<RobotStateBean> robotLists) {
        // Needs at least six entries because indices 1 to 5 are read below. A null or shorter list
        // only shows the failure tip and leaves checkLists as it was.
        if (robotLists == null || robotLists.size() <= 5) {
            T.showTips(this, R.drawable.tips_failure, "初始化信息失败！");
        } else {
            this.checkLists = robotLists;
            // An entry counts as available only when getEnable() is exactly "1"; any other value
            // swaps in the pressed icon. Nothing here switches an icon back to its normal image
            // after a later reload.
            if (!robotLists.get(1).getEnable().equals("1")) {
                iv_emotion.setImageResource(R.drawable.checkup_eq_pressed);
            }
            if (!robotLists.get(2).getEnable().equals("1")) {
                iv_intelligence.setImageResource(R.drawable.checkup_iq_pressed);
            }
            if (!robotLists.get(3).getEnable().equals("1")) {
                iv_body.setImageResource(R.drawable.checkup_body_pressed);
            }
            if (!robotLists.get(4).getEnable().equals("1")) {
                iv_selfdom.setImageResource(R.drawable.checkup_selfdom_pressed);
            }
            if (!robotLists.get(5).getEnable().equals("1")) {
                iv_mentality.setImageResource(R.drawable.checkup_mentality_pressed);
            }
        }
        // Runs after both branches, so a pending result index is handled or cleared even when the
        // list is rejected; it reads checkLists as last stored.
        executeLoadDataResultHit();
    }

    /**
     * 数据加载完成，如果从其他体检界面退出返回，将进行提示！
     */
    private void executeLoadDataResultHit() {
        // Codes 101–105 map to body, mentality, selfdom, EQ and IQ. The list index does not follow
        // the code order; for example, 102 reads entry 5.
        switch (mCurrCheckupIndex) {
            case 101:
                showTipsDialog("身体检查", checkLists.get(3).getNext_test_date(), checkLists.get(3).getSummary());
                break;
            case 102:
                showTipsDialog("心理体检", checkLists.get(5).getNext_test_date(), checkLists.get(5).getSummary());
                break;
            case 103:
                showTipsDialog("个性体检", checkLists.get(4).getNext_test_date(), checkLists.get(4).getSummary());
                break;
            case 104:
                showTipsDialog("EQ体检", checkLists.get(1).getNext_test_date(), checkLists.get(1).getSummary());
                break;
            case 105:
                showTipsDialog("IQ体检", checkLists.get(2).getNext_test_date(), checkLists.get(2).getSummary());
                break;
            default:
                //没有体检
                break;
        }
        // Reset so each returned checkup shows its dialog once and later reloads show nothing.
        mCurrCheckupIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every checkup is launched with request code 101, so this handles all of them. A missing
        // checkup_state int reads as 0 and shows no dialog. The reload passes null in place of the
        // loading text used in initData.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            mCurrCheckupIndex = data.getExtras().getInt("checkup_state");
            //重新加载数据
            UserCheckUpRoomControl.getCheckState(this, appContext.getUserBean().getUguid(), null, handler);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_actionbar_left) {
            finish();
        }
    }

    //实现父类的方法
    @Override
    protected void updateUI(Message msg) {
        // Other message codes are ignored. A null list shows the failure tip without calling
        // executeLoadDataResultHit, so a pending index stays set until a later list is delivered.
        if (msg.what == NOTICE_ROBOTSTATE_SUCCESS_ID) {
            RobotStateList robotLists = (RobotStateList) msg.obj;
            if (null != robotLists) {
                executeLoadDataSuccess(robotLists.getRobotStateBeans());
            } else {
                T.showTips(this, R.drawable.tips_failure, "初始化信息失败！");
            }
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    public void onFunction(View v) {
        // Any non-null list stored by executeLoadDataSuccess has at least six entries, so indices
        // 1–5 below are in range.
        if (checkLists != null && checkLists.size() > 0) {
            switch (v.getId()) {
                // Body opens CheckBMI; mentality, selfdom and EQ open UserPractice; IQ opens
                // UserSignIn. Each gets the entry's robot code as "type" and a title drawable as
                // "res_id". A disabled entry shows its tip dialog instead.
                case R.id.iv_checkup_body:// 身体检查
                    if (checkLists.get(3).getEnable().equals("1")) {
                        Intent body = new Intent(this, CheckBMI.class);
                        Bundle bodyParams = new Bundle();
                        bodyParams.putString("type", checkLists.get(3).getRobot_code());
                        bodyParams.putInt("res_id", R.drawable.title_checkup_body);
                        body.putExtras(bodyParams);// 填充数据
                        startActivityForResult(body, 101);
                    } else {
                        showTipsDialog("身体检查", checkLists.get(3).getNext_test_date(), checkLists.get(3).getSummary());
                    }
                    break;
                case R.id.iv_checkup_mentality:// 心理体检
                    if (checkLists.get(5).getEnable().equals("1")) {
                        Intent mentality = new Intent(this, UserPractice.class);
                        Bundle mentalityParams = new Bundle();
                        mentalityParams.putString("type", checkLists.get(5).getRobot_code());
                        mentalityParams.putInt("res_id", R.drawable.title_checkup_mentality);
                        mentality.putExtras(mentalityParams);// 填充数据
                        startActivityForResult(mentality, 101);
                    } else {
                        showTipsDialog("心理体检", checkLists.get(5).getNext_test_date(), checkLists.get(5).getSummary());
                    }
                    break;
                case R.id.iv_checkup_selfdom:
                    if (checkLists.get(4).getEnable().equals("1")) {
                        Intent selfdom = new Intent(this, UserPractice.class);
                        Bundle selfdomParams = new Bundle();
                        selfdomParams.putString("type", checkLists.get(4).getRobot_code());
                        selfdomParams.putInt("res_id", R.drawable.title_checkup_selfdom);
                        selfdom.putExtras(selfdomParams);// 填充数据
                        startActivityForResult(selfdom, 101);
                    } else {
                        showTipsDialog("个性体检", checkLists.get(4).getNext_test_date(), checkLists.get(4).getSummary());
                    }
                    break;
                case R.id.iv_checkup_eq:
                    if (checkLists.get(1).getEnable().equals("1")) {
                        Intent eq = new Intent(this, UserPractice.class);
                        Bundle eqParams = new Bundle();
                        eqParams.putString("type", checkLists.get(1).getRobot_code());
                        eqParams.putInt("res_id", R.drawable.title_checkup_eq);
                        eq.putExtras(eqParams);// 填充数据
                        startActivityForResult(eq, 101);
                    } else {
                        showTipsDialog("EQ体检", checkLists.get(1).getNext_test_date(), checkLists.get(1).getSummary());
                    }

                    break;
                case R.id.iv_checkup_iq:
                    if (checkLists.get(2).getEnable().equals("1")) {
                        Intent iq = new Intent(this, UserSignIn.class);
                        Bundle iqParams = new Bundle();
                        iqParams.putString("type", checkLists.get(2).getRobot_code());
                        iqParams.putInt("res_id", R.drawable.title_checkup_iq);
                        iq.putExtras(iqParams);// 填充数据
                        startActivityForResult(iq, 101);
                    } else {
                        showTipsDialog("IQ体检", checkLists.get(2).getNext_test_date(), checkLists.get(2).getSummary());
                    }

                    break;
            }
        } else {
            T.showTips(this, R.drawable.tips_failure, "初始化信息失败！");
        }
    }

    /**
     * Kept in a field so the first button's listener can dismiss it; each showTipsDialog call
     * replaces it.
     */
    Dialog tipDialog = null;

    private void showTipsDialog(final String res_id, String next_test_date, final String summary) {

        // The body text is the next test date, a newline with two tabs, then the summary. res_id
        // holds the checkup name and is also used in the share text. The share button leaves the
        // dialog open.
        tipDialog = BaseDialog.getDialog(this, res_id, "下次测试时间:" + next_test_date + "\n\t\t" + summary, "知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.IaixueShare(v.getContext(), "我正在爱学体检屋参加体检", "我正在爱学参加：" + res_id + ",体检报告：" + summary, null);

            }
        });
        DialogUtils.setWindowGravity(tipDialog);
        // Not cancelable, so the back key and outside touches leave it open; the first button
        // closes it.
        tipDialog.setCancelable(false);
        tipDialog.show();

    }


    //点击各个解释按钮
    public void onExplain(View v) {
        // Each explain button opens a fixed help page with its title string; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_body_explain:
                openExplainPage(this, "http://static.checkup.example/webpages/tjw/st_readme.html", getString(R.string.user_checkup_sttj_title));
                break;
            case R.id.btn_eq_explain:
                openExplainPage(this, "http://static.checkup.example/webpages/tjw/eq_readme.html", getString(R.string.user_checkup_eqtj_title));
                break;
            case R.id.btn_iq_explain:
                openExplainPage(this, "http://static.checkup.example/webpages/tjw/iq_readme.html", getString(R.string.user_checkup_iqtj_title));
                break;
            case R.id.btn_mentality_explain:
                openExplainPage(this, "http://static.checkup.example/webpages/tjw/xl_readme.html", getString(R.string.user_checkup_xltjtitle));
                break;
            case R.id.btn_selfdom_explain:
                openExplainPage(this, "http://static.checkup.example/webpages/tjw/gx_readme.html", getString(R.string.user_checkup_gxtj_title));
                break;
        }
    }

    /**
     * Passes url and title as extras to WebViewActivity, started without waiting for a result.
     */
    private void openExplainPage(UserCheckUpRoom userCheckUpRoom, String url, String title) {
        //到浏览页面
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
