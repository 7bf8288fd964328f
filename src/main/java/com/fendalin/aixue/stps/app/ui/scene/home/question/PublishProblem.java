/*
 * Screen for posting a question. The question is built from typed text, at most one picture taken
 * from the gallery or the camera, and at most one held-to-record voice clip, plus a reward that
 * moves in steps of 10. The screen then hands the question to PublishProblemControl together with
 * the handler, and the result comes back through updateUI. The fields image_path, record_path,
 * mNormalReward and mCurrLeamC carry the draft between the click handler, onActivityResult, the
 * broadcast receiver and the touch listener. findViewId reads ekaoParam and mCurrLeamC, so initRes
 * must run before it. The receiver registered in initRes is released in onDestroy.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.PublishAsk;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.BuyCoinDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/****
 * 功能:发布问题(添加困惑)
 * */
public class PublishProblem extends RecordBaseActivity {
    //ALLVIEW ID
    private ImageView iv_problem_image, iv_actionbar_right, iv_actionbar_help, iv_way_record;
    private EditText edt_problem_content;
    private ImageButton ibtn_publish_problem;
    private BaseDialog helpDialog = null;
    private RelativeLayout relativeLayout_image_container, relativeLayout_record_container;
    private LinearLayout linearLayout_viewPlay_container;
    //ALLOTHER VARIABLE
    private String tempFileName = null;//拍照图片名称
    /**
     * Holds two forms: while recording it is a bare timestamp name with no folder or extension,
     * and after a successful stop it becomes the absolute path of the .mp3 file; null means no
     * clip is attached.
     */
    private String record_path = null;//录音文件保存的路径
    private List<String> image_path = new ArrayList<String>();//图片路径列表,发布的时候将里面的路径发布到服务器上
    public static final int PUBLISH_PROBLEM_SUCCESS_ID = 101;
    public static final int PUBLISH_PROBLEM_FAILURE_ID = 102;
    /**
     * Read once from the user bean in initRes; both the publish check and the reward buttons
     * compare the reward against this value.
     */
    private long mCurrLeamC = 0;//学币(当前的账户余额)
    /**
     * The reward buttons keep this between 10 and 1000 in steps of 10.
     */
    private int mNormalReward = 10;//默认悬赏金额(默认10)
    /**
     * When it equals "ekao", ignoring case, the action bar shows the question-record button in
     * place of the help icon.
     */
    private String ekaoParam = null;//表示点击右上角查看提问记录进来

    @Override
    public void initRes() {
        // Extras may be null when the screen is started without any, and then ekaoParam stays
        // null.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            ekaoParam = params.getString("ekao");
        }
        // If appContext is not yet set, it is taken from the Application so the credit can still
        // be read.
        if (appContext != null) {
            mCurrLeamC = appContext.getUserBean().getCredit();
        } else {
            appContext = (AppContext) getApplication();
            mCurrLeamC = appContext.getUserBean().getCredit();
        }
        // One filter covers both the recording time-limit action and the image-delete action; the
        // matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD");
        intentFilter.addAction("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void findViewId() {
        iv_actionbar_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        iv_actionbar_help = (ImageView) findViewById(R.id.iv_actionbar_help);
        //改变ActionBar帮助提问图标
        if (StringUtils.notBlank(ekaoParam) && ekaoParam.equalsIgnoreCase("ekao")) {
            iv_actionbar_right.setVisibility(View.VISIBLE);
            iv_actionbar_help.setVisibility(View.GONE);
            iv_actionbar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PublishProblem.this, ProblemListActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            iv_actionbar_right.setVisibility(View.GONE);
            iv_actionbar_help.setVisibility(View.VISIBLE);
        }
        relativeLayout_image_container = (RelativeLayout) findViewById(R.id.relativeLayout_image_container);
        iv_problem_image = (ImageView) findViewById(R.id.iv_problem_image);
        relativeLayout_record_container = (RelativeLayout) findViewById(R.id.relativeLayout_record_container);
        linearLayout_viewPlay_container = (LinearLayout) findViewById(R.id.linearLayout_viewPlay_container);
        edt_problem_content = (EditText) findViewById(R.id.edt_problem_content);
        ibtn_publish_problem = (ImageButton) findViewById(R.id.ibutton_publish_problem);
        ibtn_publish_problem.setBackgroundResource(R.drawable.publish_problem_selector);
        iv_way_record = (ImageView) findViewById(R.id.iv_way_record);
        tv_current_leamc = (TextView) findViewById(R.id.tv_show_leamc);
        // The balance text is set from the value read in initRes.
        tv_current_leamc.setText("你当前有" + mCurrLeamC + "学分");
        tv_show_reward = (TextView) findViewById(R.id.tv_show_reward);
        // Starts at the default reward of 10.
        tv_show_reward.setText(String.valueOf(mNormalReward));
        mst.adjustView(findViewById(R.id.base_fragment), true);
    }

    @Override
    public void setListener() {
        //返回
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        //帮助提问
        iv_actionbar_help.setOnClickListener(this);
        //照片
        findViewById(R.id.iv_way_photo).setOnClickListener(this);
        //录音
        iv_way_record.setOnTouchListener(onTouchListener);
        //发布
        ibtn_publish_problem.setOnClickListener(this);
        //图片查看大图
        iv_problem_image.setOnClickListener(this);
        //删除图片
        findViewById(R.id.btn_delete_img).setOnClickListener(this);
        //录音删除
        findViewById(R.id.btn_delete_record).setOnClickListener(this);
        //正常情况下加悬赏金额
        findViewById(R.id.iv_add_reward).setOnClickListener(this);
        //正常情况下减悬赏金额
        findViewById(R.id.iv_minus_reward).setOnClickListener(this);
        //录音播放和停止
        linearLayout_viewPlay_container.setOnClickListener(this);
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
            case R.id.iv_actionbar_help://问问题
                // The help text comes from the app parameter "NEW_QUESTION_HELP". The dialog is
                // kept in a field so its own button listener can dismiss it, and it is not
                // cancelable, so only that button closes it.
                helpDialog = BaseDialog.getDialog(PublishProblem.this,
                        getString(R.string.dialog_warn_title),
                        appContext.getAppInfoBean().getParameterStringValue("NEW_QUESTION_HELP"),
                        getString(R.string.dialog_user_rankinfo_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (helpDialog != null) {
                                    helpDialog.dismiss();
                                }
                            }
                        });
                helpDialog.getWindow().setGravity(Gravity.CENTER);
                helpDialog.setCancelable(false);
                helpDialog.show();
                break;
            case R.id.iv_way_photo://弹出对话框,让用户从中选择方式---问题只支持一张图片
                // Only one picture is allowed, so the picker opens only while the list is empty.
                // tempFileName is stored so the camera result (request 2) can find the photo it
                // took.
                if (image_path.size() == 0) {
                    tempFileName = ImageUtils.getPicName();
                    DialogUtils.photoWay(this, tempFileName, R.drawable.dialog_select_image_title);
                } else {
                    T.showToast(PublishProblem.this, "小朋友，一个问题只支持一张图片哦！");
                }
                break;
            case R.id.btn_delete_img://删除图片---弹出是否删除的对话框,刷新图片
                // On confirm, the list, the shown bitmap and the container are all cleared
                // together, so the draft and the screen stay in step.
                PublishProblemControl.showDelete(this, "小朋友，你确定删除这张图片？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relativeLayout_image_container.setVisibility(View.GONE);
                        image_path.clear();
                        iv_problem_image.setImageBitmap(null);
                        if (DialogUtils.baseDialog != null) {
                            DialogUtils.baseDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.ibutton_publish_problem://发布
                // Text is trimmed, so input made only of spaces counts as empty.
                String content = edt_problem_content.getText().toString().trim();
                // At least one of text, picture or recording must be present; otherwise the
                // request is not built.
                if (StringUtils.notBlank(content) || image_path.size() > 0 || StringUtils.notBlank(record_path)) {
                    // For example, a balance of 5 with a reward of 10 shows the tip and opens the
                    // coin-purchase screen, and nothing is sent.
                    if (mCurrLeamC < mNormalReward) {
                        T.showTips(PublishProblem.this, R.drawable.tips_error, "当前学币不足！");
                        startActivity(new Intent(PublishProblem.this, BuyCoinDialog.class));
                        return;
                    }
                    PublishAsk pAsk = new PublishAsk();
                    pAsk.setUguid(appContext.getUserBean().getUguid());
                    pAsk.setQcontent(content);
                    // The request is given the image_path list itself.
                    pAsk.setImages(image_path);
                    pAsk.setRecord(record_path);
                    pAsk.setReward(String.valueOf(mNormalReward));//悬赏金额需要传入
                    // The result arrives later through the handler as message 101 or 102, which
                    // updateUI handles.
                    PublishProblemControl.userPublishProblem(PublishProblem.this, pAsk, handler);
                } else {
                    T.showTips(this, R.drawable.tips_error, getString(R.string.send_content_null_error));
                }
                break;
            case R.id.iv_problem_image:
                // Opens the preview at the first picture; a delete done there comes back as the
                // DELETE_IMAGE broadcast handled by the receiver.
                NativeImagePreview.showNativePrivew(this, 0, image_path);
                break;
            case R.id.btn_delete_record:
                // On confirm, record_path is set to null so publish no longer sends the clip, and
                // the clip view is hidden.
                PublishProblemControl.showDelete(this, "小朋友，你确定删除录音文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relativeLayout_record_container.setVisibility(View.GONE);
                        record_path = null;
                        if (DialogUtils.baseDialog != null) {
                            DialogUtils.baseDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.iv_add_reward:
                // Caps the reward at 1000; at the cap the method returns before the text refresh.
                if (mNormalReward >= 1000) {
                    T.showTips(PublishProblem.this, R.drawable.tips_error, "最多悬赏1000" +
                            "" + "学分！");
                    return;
                }
                // A balance of 10 or less opens the purchase screen with request code 301, and the
                // reward stays unchanged.
                if (mCurrLeamC <= 10) {//当前的学分不足,去充值
                    startActivityForResult(new Intent(PublishProblem.this, BuyCoinDialog.class),
                            301);
                    T.showTips(PublishProblem.this, R.drawable.tips_error, "当前学分不足，赶紧去充值吧！");
                } else if ((mNormalReward + 10) > mCurrLeamC) {
                    T.showTips(PublishProblem.this, R.drawable.tips_error, "当前只能悬赏" +
                            mNormalReward + "学币！");
                } else {
                    mNormalReward += 10;
                }
                // Refreshed on every branch that reaches here, even when the value did not change.
                tv_show_reward.setText(String.valueOf(mNormalReward));
                break;
            case R.id.iv_minus_reward:
                // The floor is 10: at 10 a tip is shown and the value stays.
                if (mNormalReward > 10) {
                    mNormalReward -= 10;
                } else {
                    T.showTips(PublishProblem.this, R.drawable.tips_error, "每次发问题至少悬赏10学分！");
                }
                tv_show_reward.setText(String.valueOf(mNormalReward));
                break;
            case R.id.linearLayout_viewPlay_container://播放、停止播放
                // The play icon is passed along so playRecord can change it while it starts or
                // stops playback of the current record_path.
                ImageView iv_play_record = (ImageView) linearLayout_viewPlay_container.findViewById(R.id.iv_play_record);
                playRecord(iv_play_record, record_path);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateUI(Message msg) {
        // The message codes are the two public constants that PublishProblemControl is given
        // through the handler.
        switch (msg.what) {
            case PUBLISH_PROBLEM_FAILURE_ID:
                T.showTips(this, R.drawable.tips_error, "发布问题失败！");
                break;
            case PUBLISH_PROBLEM_SUCCESS_ID:
                T.showTips(this, R.drawable.tips_success, "发布问题成功！");
                // The screen closes only on success; on failure the draft stays so the user can
                // try again.
                finish();
                break;
            default:
                break;
        }
    }

    //统计用户操作日志
    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publish_problem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the gallery result and request 2 is the camera result, matching the
        // comments on the cases.
        switch (requestCode) {
            case 1://相册
                // The result must be OK and must carry a content URI; otherwise the "no picture
                // chosen" toast is shown.
                if (resultCode == RESULT_OK && data.getData() != null) {
                    try {
                        String picPath = ImageUtils.getAbsoluteImagePath(PublishProblem.this, data.getData());
                        // If the standard lookup gives a blank path, a second resolver is tried
                        // for URIs in a nonstandard form.
                        if (!StringUtils.notBlank(picPath)) {
                            picPath = ImageUtils.getAbsolutePathFromNoStandardUri(data.getData());
                        }
                        if (StringUtils.notBlank(picPath) && new File(picPath).exists()) {
                            // The picture is scaled down and saved as a new copy named "aixue_"
                            // plus the current milliseconds. The list stores the path of that
                            // copy, not of the original.
                            Bitmap bitmap = ImageUtils.revitionImageSize(picPath);
                            String fileName = "aixue_" + String.valueOf(System.currentTimeMillis());
                            if (FileUtils.saveBitmap(bitmap, fileName)) {
                                //显示问题图片
                                relativeLayout_image_container.setVisibility(View.VISIBLE);
                                // The stored path is built as images folder plus name plus ".jpg",
                                // so it must match where FileUtils.saveBitmap writes.
                                image_path.add(PathUtils.getImagesPath() + fileName + ".jpg");
                                iv_problem_image.setImageBitmap(bitmap);
                            } else {
                                // A failed save resets the list, the bitmap and the container so
                                // no half-added picture stays in the draft.
                                relativeLayout_image_container.setVisibility(View.GONE);
                                iv_problem_image.setImageBitmap(null);
                                image_path.clear();
                                T.showToast(PublishProblem.this, getString(R.string.image_error));
                            }
                        } else {
                            T.showToast(PublishProblem.this, "小朋友,这张图片可能不存在哦!");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        relativeLayout_image_container.setVisibility(View.GONE);
                        iv_problem_image.setImageBitmap(null);
                        image_path.clear();
                        T.showToast(PublishProblem.this, getString(R.string.image_error));
                    }
                } else {
                    T.showToast(PublishProblem.this, "未选择图片！");
                }
                break;
            case 2://相机
                if (resultCode == RESULT_OK) {
                    try {
                        // Rebuilds the camera output path from the tempFileName chosen before the
                        // camera was opened.
                        String picPathString = ImageUtils.getPicUri(tempFileName).getPath();
                        Bitmap bitmap = ImageUtils.revitionImageSize(picPathString);//调整图片的大小
                        //获得文件名字,不要后缀
                        String fileName = picPathString.substring(picPathString.lastIndexOf("/") + 1, picPathString.lastIndexOf("."));
                        if (FileUtils.saveBitmap(bitmap, fileName)) {
                            //显示问题图片
                            relativeLayout_image_container.setVisibility(View.VISIBLE);
                            image_path.add(PathUtils.getImagesPath() + fileName + ".jpg");
                            iv_problem_image.setImageBitmap(bitmap);
                        } else {
                            relativeLayout_image_container.setVisibility(View.GONE);
                            iv_problem_image.setImageBitmap(null);
                            image_path.clear();
                            T.showToast(PublishProblem.this, getString(R.string.image_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        relativeLayout_image_container.setVisibility(View.GONE);
                        iv_problem_image.setImageBitmap(null);
                        image_path.clear();
                        T.showToast(PublishProblem.this, getString(R.string.image_error));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the two broadcasts registered in initRes and updates the draft fields on the UI
     * side.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            String action = arg1.getAction();
            // Sent when a recording reaches its time limit (the tip says 90 seconds). At this
            // point record_path is still the bare name, so the file path is rebuilt as record
            // folder plus name plus ".mp3"; if the file exists, the bare name is replaced by its
            // absolute path.
            if (action.equals("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD")) {//通知录音时间
                T.showTips(context, R.drawable.tips_error, "只支持90秒，亲！");
                File file = new File(PathUtils.getRecordPath() + record_path + ".mp3");
                if (!file.exists()) {
                    relativeLayout_record_container.setVisibility(View.GONE);
                    record_path = null;
                    T.showTips(context, R.drawable.tips_error, "文件出错啦！");
                } else {
                    relativeLayout_record_container.setVisibility(View.VISIBLE);
                    record_path = file.getAbsolutePath();
                }
            } else if (action.equals("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE")) {//删除图片
                // The preview sends the position of the removed picture under "index", and that
                // entry is dropped from the list.
                Bundle bundle = arg1.getExtras();
                //删除操作
                int index = bundle.getInt("index");
                image_path.remove(index);
                if (image_path.size() == 0) {
                    // Here the container is made INVISIBLE, while the other image-clearing paths
                    // use GONE.
                    relativeLayout_image_container.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initRes; it runs before the superclass teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Set while the finger has been dragged far enough down from its start; at release it turns
     * the recording into a cancel.
     */
    private boolean moveState = false;//录音时手指移动的状态
    private float downY;//手指按下的Y坐标
    private TextView tv_current_leamc, tv_show_reward;

    /**
     * 负责实时录音，时间监听，刷新效果
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN://如果本地存在此文件不允许继续
                    // Whenever isExist(record_path) reports true, every touch phase does nothing,
                    // so the current clip must be deleted before recording again.
                    if (!isExist(record_path)) {
                        // The state check stops a second press from starting another recorder
                        // while one is running.
                        if (RECODE_STATE != RECORD_ING) {
                            iv_way_record.setImageResource(R.drawable.way_record_pressed);
                            RECODE_STATE = RECORD_ING;
                            downY = event.getY();
                            // The timestamp becomes both the recorder's name and record_path;
                            // later lookups rebuild the file as record folder plus this name plus
                            // ".mp3".
                            record_path = String.valueOf(System.currentTimeMillis());
                            recorder = new RecordBase(record_path);
                            showVoiceDialog(0);//正常录音
                            recorder.start();//开始录音
                            myThread();//启动监听
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isExist(record_path)) {
                        float currMoveY = event.getY();
                        // Uses hysteresis: a move more than 50 px below the press point enters
                        // cancel mode, less than 20 px returns to normal, and in between the
                        // previous mode stays. For example, 60 gives cancel, then 30 stays cancel,
                        // then 10 gives normal.
                        if (currMoveY - downY > 50) {
                            moveState = true;
                            showVoiceDialog(1);//正在取消
                        }
                        if (currMoveY - downY < 20) {
                            moveState = false;
                            showVoiceDialog(0);//正常录音
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // A system cancel is handled the same way as lifting the finger, so the recorder
                // and the timer thread are stopped in both cases.
                case MotionEvent.ACTION_CANCEL:
                    if (!isExist(record_path)) {
                        if ((RECODE_STATE == RECORD_ING)) {
                            iv_way_record.setImageResource(R.drawable.way_record_nor);
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The recorder is stopped, the timer thread is interrupted and the
                            // level is reset before the clip is judged.
                            recorder.stop();
                            timeThread.interrupt();
                            voiceValue = 0.0;
                            if (!moveState) {
                                // A clip shorter than MIN_TIME is rejected, and the state is reset
                                // to RECORD_NO so the next press can record again.
                                if (recodeTime < MIN_TIME) {
                                    //录音太短--提示
                                    showWarnToast();
                                    RECODE_STATE = RECORD_NO;
                                    record_path = null;
                                } else {
                                    // The clip is kept only if the .mp3 file exists; record_path
                                    // then becomes its absolute path, which the play and publish
                                    // steps use.
                                    File file = new File(PathUtils.getRecordPath() + record_path + ".mp3");
                                    String filePath = PathUtils.getRecordPath() + record_path + ".mp3";
                                    L.d(PublishProblem.class, "录音路径：" + filePath);
                                    if (!file.exists()) {
                                        record_path = null;
                                        relativeLayout_record_container.setVisibility(View.INVISIBLE);
                                        T.showTips(PublishProblem.this, R.drawable.tips_error, "文件出错啦！");
                                    } else {
                                        //显示录音
                                        relativeLayout_record_container.setVisibility(View.VISIBLE);
                                        record_path = file.getAbsolutePath();
                                    }
                                }
                            } else {
                                // After a drag-cancel, record_path is cleared so the clip is not
                                // attached.
                                record_path = null;
                            }
                            // Reset so the next recording starts in normal mode.
                            moveState = false;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returns true so the view consumes the press and keeps receiving the MOVE and UP
            // events that follow it.
            return true;
        }
    };
}
