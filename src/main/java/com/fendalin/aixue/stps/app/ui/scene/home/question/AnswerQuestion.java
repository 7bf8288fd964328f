/*
 * Shows one question with its paged list of replies, and lets the user post a reply made of text,
 * at most one image and one voice recording, optionally aimed at one user. initRes registers the
 * broadcast receiver and builds mQuestionBean from the intent; findViewId reads that bean, so
 * initRes must run first. Reply pages are requested through AnswerQuestionControl with the shared
 * handler, and the outcomes come back as Message codes to updateUI, which passes them through
 * executeOnLoadDataSuccess and executeOnLoadFinish. mState and mCurrPage coordinate
 * pull-to-refresh with scroll-to-bottom paging. image_path, record_path and to_uguid hold the
 * draft reply until a successful send clears them.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.AnswerBean;
import com.fendalin.aixue.stps.app.entity.PublishAsk;
import com.fendalin.aixue.stps.app.entity.QuestionBean;
import com.fendalin.aixue.stps.app.entity.QuestionBeanList;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.ReplyProblemAdapter;
import com.fendalin.aixue.stps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复问题
 */
public class AnswerQuestion extends RecordBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Layout resource for this screen; every view id looked up in findViewId and setListener is
     * expected to be in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reply_problem;
    }

    /**
     * Kept as a field so the dismiss listener, which is created before the dialog is assigned, can
     * reach the dialog when its button is pressed.
     */
    private BaseDialog helpDialog = null;
    private ListView mListView;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private LoadView mLoadView;
    private ReplyProblemAdapter mAdapter;
    /**
     * The question itself, built by initBundle. It becomes row 0 of page 1, and its accept flag
     * decides whether the input bar is shown after each load.
     */
    private QuestionBean mQuestionBean = null;
    private String qguid = null;// 试题id
    /**
     * Next page to request. It starts at 1, onRefresh resets it to 1, and executeOnLoadFinish
     * increments it after every successful load, so a scroll load always asks for the page after
     * the last one received.
     */
    private int mCurrPage = 1;// 加载数据页面
    /**
     * Values for mState. REFRESH and LOADMORE mark a request in flight and block further loads;
     * only NONE lets a scroll to the bottom start a new page request.
     */
    public final static int STATE_NONE = 0;// 正常状态
    public final static int STATE_REFRESH = 1;// 下拉刷新
    public final static int STATE_LOADMORE = 2;// 加载状态
    public final static int STATE_NOMORE = 3;// 没有更多的数据
    public final static int STATE_PRESSNONE = 4;// 手动按下
    /**
     * Static, so the value belongs to the class rather than to one instance of the screen; every
     * finished or failed load sets it back to STATE_NONE.
     */
    public static int mState = STATE_NONE;// 检测当前状态
    private LinearLayout linearLayout_bottom;// 底部布局
    private TextView tv_show_asked_name;// 被提问人
    private ImageView iv_way_photo;// 照相
    private ImageView iv_way_record;// 录音
    private EditText et_input_text;// 文本
    private Button btn_send_answer;// 发送
    private RelativeLayout mImageRecordContainer;// 图片或者语音容器
    private RelativeLayout mImageContainer;
    private ImageView iv_problem_image;
    private RelativeLayout mRecordContainer;// 录音布局
    private Button btn_delete_record;// 删除录音
    private LinearLayout mPlayRecordView;// 播放录音
    private IntentFilter mIntentFilter = null;// 广播过滤器
    /**
     * Generated before the photo dialog opens and read back in onActivityResult request 2 to
     * locate the camera's output file.
     */
    private String tempFileName = null;// 照片路径
    /**
     * During recording it holds a bare timestamp used as a base name; once the .mp3 file is found
     * it holds that file's absolute path; null means no recording is attached.
     */
    private String record_path = null;// 语音路径
    private String to_uguid = null;// 被追问用户
    /**
     * The photo button refuses to add while this list is non-empty, so in practice it holds zero
     * or one path; the whole list goes into PublishAsk.
     */
    private List<String> image_path = new ArrayList<String>();// 图片路径
    /**
     * Message.what codes handled in updateUI; each request kind has its own success and failure
     * pair so the handler can tell publishing, list loading and accepting apart.
     */
    public final static int PUBLISH_ANSWER_SUCCESS_ID = 200;// 试题回复成功返回
    public final static int PUBLISH_ANSWER_FAILURE_ID = 404;// 试题回复失败返回
    public final static int REQUEST_REPLY_SUCCESS_ID = 201;// 请求回复列表成功返回
    public final static int REQUEST_REPLY_FAILURE_ID = 405;// 请求回复列表失败返回
    public final static int USER_ACCEPT_RESULT_ID = 300;// 反馈用户采纳结果
    /**
     * Adapter row taken from the accept broadcast and used when USER_ACCEPT_RESULT_ID arrives to
     * mark that row; it stays -1 until such a broadcast is received.
     */
    private int mAcceptPosition = -1;// 被采纳的位置

    @Override
    public void findViewId() {
        // The load view starts in its loading state and is hidden once the first reply page
        // arrives.
        mLoadView = (LoadView) findViewById(R.id.error_layout);
        mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        mSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.reply_listview);
        linearLayout_bottom = (LinearLayout) findViewById(R.id.relativeLayout_bottom);
        tv_show_asked_name = (TextView) findViewById(R.id.tv_show_asked_name);
        iv_way_photo = (ImageView) findViewById(R.id.iv_way_photo);
        iv_way_record = (ImageView) findViewById(R.id.iv_way_record);
        et_input_text = (EditText) findViewById(R.id.edit_answer_problem);
        btn_send_answer = (Button) findViewById(R.id.btn_send_answer);
        // A case-insensitive uguid comparison tells whether the current user asked this question:
        // the asker's button reads 追问 (follow-up), anyone else's reads 回答 (answer).
        if (mQuestionBean.getUguid().equalsIgnoreCase(appContext.getUserBean().getUguid())) {
            btn_send_answer.setText("追问");
        } else {
            btn_send_answer.setText("回答");
        }
        mImageRecordContainer = (RelativeLayout) findViewById(R.id.relativeLayout_imageOrrecord_container);
        mImageContainer = (RelativeLayout) findViewById(R.id.relativeLayout_image_container);
        iv_problem_image = (ImageView) findViewById(R.id.iv_problem_image);
        mRecordContainer = (RelativeLayout) findViewById(R.id.relativeLayout_record_container);
        btn_delete_record = (Button) findViewById(R.id.btn_delete_record);
        // The play control is looked up inside the record container, because that container holds
        // it.
        mPlayRecordView = (LinearLayout) mRecordContainer.findViewById(R.id.viewPlay);
        mAdapter = new ReplyProblemAdapter(this);
        mListView.setAdapter(mAdapter);
        // The adapter gets the same owner test as the button label, and setQuguid receives the
        // question owner's uguid rather than the question id.
        mAdapter.setUserProblem(mQuestionBean.getUguid().equalsIgnoreCase(
                appContext.getUserBean().getUguid()));
        mAdapter.setQuguid(mQuestionBean.getUguid());
        mListView.setOnScrollListener(this);
        mst.adjustView(findViewById(R.id.base_fragment), true);

    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_delete_img).setOnClickListener(this);
        btn_delete_record.setOnClickListener(this);
        // A pull-down gesture calls onRefresh, which reloads from page 1.
        mSwiperefreshlayout.setOnRefreshListener(this);
        mSwiperefreshlayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
        findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_help).setOnClickListener(this);
        iv_way_photo.setOnClickListener(this);
        // The record button gets a touch listener instead of a click listener because recording is
        // press-and-hold: ACTION_DOWN starts it and ACTION_UP or ACTION_CANCEL ends it.
        iv_way_record.setOnTouchListener(onTouchListener);
        iv_problem_image.setOnClickListener(this);
        btn_send_answer.setOnClickListener(this);
        mPlayRecordView.setOnClickListener(this);
        tv_show_asked_name.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // First request uses mCurrPage, which is still 1 here; the result reaches updateUI through
        // handler.
        AnswerQuestionControl.getReplyList(this, qguid, mCurrPage, handler);
    }

    @Override
    protected void updateUI(Message msg) {
        // Dispatches on the codes defined above; any other code is ignored.
        switch (msg.what) {
            // After a successful post the whole draft is cleared (text, recording, image, @target)
            // and every attachment area is hidden. onRefresh then reloads from page 1 so the new
            // reply appears in the list.
            case PUBLISH_ANSWER_SUCCESS_ID:// 試題回復成功返回
                T.showTips(this, R.drawable.tips_success, "发表成功！");
                et_input_text.setText("");
                record_path = null;
                to_uguid = null;
                image_path.clear();
                tv_show_asked_name.setText("");
                tv_show_asked_name.setVisibility(View.GONE);
                mImageContainer.setVisibility(View.GONE);
                mRecordContainer.setVisibility(View.GONE);
                btn_delete_record.setVisibility(View.GONE);
                mImageRecordContainer.setVisibility(View.GONE);
                onRefresh();
                break;
            case PUBLISH_ANSWER_FAILURE_ID:// 試題回復失败返回
                T.showTips(this, R.drawable.tips_failure, "发表失败！");
                break;
            case REQUEST_REPLY_SUCCESS_ID:// 请求回复列表成功返回
                // On page 1 the question is inserted at index 0 so the thread begins with it;
                // later pages append replies only. For example, page 1 with 10 replies gives 11
                // rows.
                QuestionBeanList replyList = (QuestionBeanList) msg.obj;
                mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                mListView.setVisibility(View.VISIBLE);
                if (replyList != null) {
                    List<QuestionBean> list = replyList.getList();
                    if (mCurrPage == 1) {
                        list.add(0, mQuestionBean);
                    }
                    executeOnLoadDataSuccess(list);
                } else {
                    // A null result still shows the question alone on page 1. On later pages null
                    // is passed on, and executeOnLoadDataSuccess treats it as an empty page.
                    if (mCurrPage == 1) {
                        List<QuestionBean> list = new ArrayList<QuestionBean>();
                        list.add(mQuestionBean);
                        executeOnLoadDataSuccess(list);
                    } else {
                        executeOnLoadDataSuccess(null);
                    }
                }
                // Runs after every successful load; this is where mCurrPage advances and mState
                // returns to NONE.
                executeOnLoadFinish();
                break;
            case REQUEST_REPLY_FAILURE_ID:// 请求回复列表失败返回
                // On failure the input bar is hidden and the error view shown. mState is reset so
                // a later refresh can run, and mCurrPage is not advanced, so a retry asks for the
                // same page.
                linearLayout_bottom.setVisibility(View.GONE);
                mLoadView.setErrorType(LoadView.REQUEST_FAILURE);
                setSwipeRefreshLoadedState();
                mState = STATE_NONE;
                break;
            case USER_ACCEPT_RESULT_ID:// 反馈用户采纳结果
                // The result is a status string: "200" means accepted and "404" means refused; any
                // other value changes nothing on screen.
                String result = (String) msg.obj;
                if (result.equals("200")) {
                    T.showTips(this, R.drawable.tips_success, "楼主采纳成功！");
                    // After acceptance other screens are told the data changed, the input bar is
                    // hidden, and both the question and the reply at mAcceptPosition are marked
                    // accepted with "1". That is the same flag executeOnLoadFinish checks on later
                    // loads.
                    sendBroadcast(new Intent("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_DATA_CHANGE"));
                    linearLayout_bottom.setVisibility(View.GONE);
                    mQuestionBean.setAccept("1");
                    mAdapter.setAccept(true);
                    mAdapter.getData().get(mAcceptPosition).setAccept("1");
                    mAdapter.notifyDataSetChanged();
                } else if (result.equals("404")) {
                    T.showTips(this, R.drawable.tips_error, "楼主采纳失败！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        // Records that this screen was opened, in the app's user-operation history.
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                break;
            case R.id.iv_actionbar_help:
                // The help text comes from the app parameter ANSWER_QUESTION_HELP. The dialog is
                // made non-cancelable below, so only its button closes it.
                helpDialog = BaseDialog.getDialog(this, getString(R.string.dialog_warn_title),
                        appContext.getAppInfoBean()
                                .getParameterStringValue("ANSWER_QUESTION_HELP"),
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
            case R.id.iv_way_photo:// 选择图片
                // Only one image per answer: a second press while an image is attached just shows
                // a toast. A new file name is generated on each allowed press so the camera result
                // in request 2 can find the picture.
                if (image_path.size() == 0) {
                    tempFileName = ImageUtils.getPicName();
                    DialogUtils.photoWay(this, tempFileName,
                            R.drawable.dialog_select_image_title);
                } else {
                    T.showToast(this, "小朋友，回答问题只支持一张图片哦！");
                }
                break;
            case R.id.iv_problem_image:// 预览原生图片
                // Opens the preview at index 0. Deleting there comes back as a DELETE_IMAGE
                // broadcast, which the receiver handles.
                NativeImagePreview.showNativePrivew(this, 0, image_path);
                break;
            case R.id.btn_delete_img:// 删除图片
                // mImageRecordContainer is the shared parent of the image and record areas.
                // Deleting the image hides that parent only when no recording is showing, so an
                // attached recording stays visible. The same pattern appears wherever either
                // attachment is added or removed.
                PublishProblemControl.showDelete(this, "小朋友，你确定删除这张图片？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mRecordContainer.isShown()) {
                                    mImageContainer.setVisibility(View.GONE);
                                } else {
                                    mImageRecordContainer.setVisibility(View.GONE);
                                    mImageContainer.setVisibility(View.GONE);
                                }
                                image_path.clear();
                                iv_problem_image.setImageBitmap(null);
                                if (DialogUtils.baseDialog != null) {
                                    DialogUtils.baseDialog.dismiss();
                                }
                            }
                        });
                break;
            case R.id.btn_delete_record:// 删除录音
                // Mirror of image deletion: the shared parent is hidden only if no image is
                // showing, and clearing record_path drops the recording from the next send.
                PublishProblemControl.showDelete(this, "小朋友，你确定删除录音文件吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mImageContainer.isShown()) {
                                    mRecordContainer.setVisibility(View.GONE);
                                    btn_delete_record.setVisibility(View.GONE);
                                } else {
                                    mImageRecordContainer.setVisibility(View.GONE);
                                    mRecordContainer.setVisibility(View.GONE);
                                    btn_delete_record.setVisibility(View.GONE);
                                }
                                record_path = null;
                                if (DialogUtils.baseDialog != null) {
                                    DialogUtils.baseDialog.dismiss();
                                }
                            }
                        });
                break;
            case R.id.btn_send_answer:// 发送回复
                // A reply is sent if any one of text, image or recording is present. Text is
                // trimmed first, so whitespace-only text counts as empty, while blank text with
                // only a recording is still sent.
                String acontent = et_input_text.getText().toString().trim();
                if (StringUtils.notBlank(acontent) || image_path.size() > 0
                        || StringUtils.notBlank(record_path)) {
                    PublishAsk publishAsk = new PublishAsk();
                    publishAsk.setUguid(appContext.getUserBean().getUguid());
                    publishAsk.setTo_uguid(to_uguid);
                    publishAsk.setQguid(mQuestionBean.getQguid());
                    publishAsk.setImages(image_path);
                    publishAsk.setRecord(record_path);
                    publishAsk.setAcontent(acontent);
                    // The outcome arrives in updateUI as PUBLISH_ANSWER_SUCCESS_ID or
                    // PUBLISH_ANSWER_FAILURE_ID; the draft stays as it is until success.
                    AnswerQuestionControl.addAnswerQuestion(this, publishAsk, handler);
                } else {
                    T.showTips(this, R.drawable.tips_error, "回复内容不能为空！");
                }
                break;
            case R.id.viewPlay:// 播放声音
                // Plays the attached recording and passes the play icon along with it.
                playRecord((ImageView) mPlayRecordView.findViewById(R.id.imageViewPlay), record_path);
                break;
            case R.id.tv_show_asked_name:// 被提问人删除追问功能
                // Tapping the @name label offers to drop the follow-up target. The prompt shows
                // the name with "@" removed, and confirming clears to_uguid and hides the label.
                PublishProblemControl.showDelete(
                        this,
                        "你朋友，你确定删除对:"
                                + (tv_show_asked_name.getText().toString().replace("@", "")) + "的追问？"
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                to_uguid = null;
                                tv_show_asked_name.setText("");
                                tv_show_asked_name.setVisibility(View.GONE);
                                if (DialogUtils.baseDialog != null) {
                                    DialogUtils.baseDialog.dismiss();
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * 录音事件处理
     */
    private boolean moveState = false;
    /**
     * Press-and-hold recorder. Dragging the finger down cancels the take, a release shorter than
     * MIN_TIME is thrown away, and a kept take is checked on disk before the attachment area is
     * shown.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // Starts only when isExist reports no current recording for record_path and
                    // none is in progress. The timestamp becomes the base name, and the file is
                    // later looked for as the record path plus that name plus ".mp3"; for example,
                    // a name of 123 gives <record path>123.mp3.
                    if (!isExist(record_path) && RECODE_STATE != RECORD_ING) {
                        iv_way_record.setImageResource(R.drawable.shape_record_pressed);
                        RECODE_STATE = RECORD_ING;
                        downY = event.getY();
                        record_path = String.valueOf(System.currentTimeMillis());
                        recorder = new RecordBase(record_path);
                        showVoiceDialog(0);
                        recorder.start();
                        myThread();
                    }
                    break;

                // Y grows downward, so a finger more than 50 px below the press point switches to
                // cancel mode, and one back within 20 px returns to normal. Between 20 and 50 the
                // mode is left alone. Example: with downY 100, moveY 160 gives 60 and cancels, and
                // moveY 110 gives 10 and resumes.
                case MotionEvent.ACTION_MOVE:// 开始移动
                    if (!isExist(record_path)) {
                        float moveY = event.getY();

                        if (moveY - downY > 50) { // 表示已经到最底部
                            moveState = true;
                            showVoiceDialog(1);
                        }

                        if (moveY - downY < 20) { // 表示已经接近点下去位置
                            moveState = false;
                            showVoiceDialog(0);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:// 异常事件
                // Cancel and release share the stop path, but only a recording actually in
                // progress is stopped, so a stray release does nothing.
                case MotionEvent.ACTION_UP:// 弹起事件
                    if (!isExist(record_path)) {
                        if (RECODE_STATE == RECORD_ING) {
                            iv_way_record.setImageResource(R.drawable.shape_record_normal);
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            recorder.stop();
                            // Stops the timing thread and resets the level value before deciding
                            // whether to keep the take.
                            timeThread.interrupt();
                            voiceValue = 0.0;
                            // A release in cancel mode discards the take by nulling record_path;
                            // the file on disk is not touched here.
                            if (!moveState) {
                                // 录音时间过短则丢弃
                                if (recodeTime < MIN_TIME) {
                                    showWarnToast();
                                    RECODE_STATE = RECORD_NO;
                                    record_path = null;
                                } else {
                                    // The take is accepted only if the .mp3 built from the base
                                    // name exists. If it is missing, the record area is hidden the
                                    // same way as on deletion.
                                    File mRecord = new File(PathUtils.getRecordPath() + record_path
                                            + ".mp3");
                                    Class<?> clazz = AnswerQuestion.class;
                                    String info = "录音路径：";
                                    String path = PathUtils.getRecordPath();
                                    info = info + path + record_path + ".mp3";
                                    L.e(clazz, info);
                                    if (!mRecord.exists()) {
                                        record_path = null;
                                        if (mImageContainer.getVisibility() == View.VISIBLE) {
                                            mRecordContainer.setVisibility(View.GONE);
                                            btn_delete_record.setVisibility(View.GONE);
                                        } else {
                                            mImageRecordContainer.setVisibility(View.GONE);
                                            mRecordContainer.setVisibility(View.GONE);
                                            btn_delete_record.setVisibility(View.GONE);
                                        }
                                        T.showTips(AnswerQuestion.this, R.drawable.tips_error, "文件出错啦！");
                                    } else {
                                        // 处于显示状态
                                        if (mImageRecordContainer.isShown()) {
                                            mRecordContainer.setVisibility(View.VISIBLE);
                                            btn_delete_record.setVisibility(View.VISIBLE);
                                        } else {
                                            mImageRecordContainer.setVisibility(View.VISIBLE);
                                            mRecordContainer.setVisibility(View.VISIBLE);
                                            btn_delete_record.setVisibility(View.VISIBLE);
                                        }
                                        // From here record_path holds the absolute file path,
                                        // which is what gets sent with the reply and played by
                                        // viewPlay.
                                        record_path = mRecord.getAbsolutePath();
                                    }
                                }
                            } else {
                                record_path = null;
                            }
                            moveState = false;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every action, ACTION_DOWN included, keeps the following move and
            // up events coming to this view.
            return true;
        }
    };

    /**
     * 处理返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As the case labels say, request 1 is a gallery pick and request 2 a camera shot; other
        // request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 调用本地相册
                if (resultCode == RESULT_OK && data.getData() != null) {
                    try {
                        // The path is resolved from the content URI first, with a fallback for a
                        // non-standard URI when that comes back blank.
                        String bitmap_path = ImageUtils.getAbsoluteImagePath(this, data.getData());
                        if (!StringUtils.notBlank(bitmap_path)) {
                            bitmap_path = ImageUtils.getAbsolutePathFromNoStandardUri(data
                                    .getData());
                        }
                        if (StringUtils.notBlank(bitmap_path)) {// 路径存在
                            File mfile = new File(bitmap_path);
                            if (mfile.exists()) {
                                // The bitmap is saved again under a fresh "aixue_" plus
                                // millisecond name, and image_path records the images path plus
                                // that name plus ".jpg". The list therefore points to the saved
                                // copy, not the picked original.
                                Bitmap bitmap = ImageUtils.revitionImageSize(bitmap_path);
                                String fileName = "aixue_" + String.valueOf(System.currentTimeMillis());
                                if (FileUtils.saveBitmap(bitmap, fileName)) {// 保存成功
                                    if (mRecordContainer.isShown()) {
                                        mImageContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        mImageRecordContainer.setVisibility(View.VISIBLE);
                                        mImageContainer.setVisibility(View.VISIBLE);
                                    }
                                    image_path.add(PathUtils.getImagesPath() + fileName
                                            + ".jpg");
                                    iv_problem_image.setImageBitmap(bitmap);
                                } else {// 保存失败
                                    // On save failure, and in the IOException branch below, the
                                    // image area is hidden and image_path cleared, so no
                                    // half-attached image remains.
                                    if (mRecordContainer.isShown()) {
                                        mImageContainer.setVisibility(View.GONE);
                                    } else {
                                        mImageRecordContainer.setVisibility(View.GONE);
                                        mImageContainer.setVisibility(View.GONE);
                                    }
                                    iv_problem_image.setImageBitmap(null);
                                    image_path.clear();
                                    T.showToast(this, getString(R.string.image_error));
                                }
                            } else {// 路径不存在
                                T.showToast(this, "小朋友,这张图片可能不存在哦!");
                            }
                        } else {// 路径为空
                            T.showToast(this, "小朋友,这张图片可能不存在哦!");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mRecordContainer.isShown()) {
                            mImageContainer.setVisibility(View.GONE);
                        } else {
                            mImageRecordContainer.setVisibility(View.GONE);
                            mImageContainer.setVisibility(View.GONE);
                        }
                        iv_problem_image.setImageBitmap(null);
                        image_path.clear();
                        T.showToast(this, getString(R.string.image_error));
                    }
                } else {
                    // Any non-OK result or missing URI just reports that no image was chosen.
                    T.showToast(this, "未选择图片！");
                }
                break;
            case 2:// 调用照相机
                // A non-OK camera result is ignored silently, unlike the gallery case.
                if (resultCode == RESULT_OK) {
                    try {
                        // The photo path comes back from tempFileName, and the name is the text
                        // between the last "/" and the last "."; for example, "/a/b/p_7.jpg" gives
                        // "p_7", which is then saved again under the images path.
                        String path = ImageUtils.getPicUri(tempFileName).getPath();// 得到照片路径
                        Bitmap bitmap = ImageUtils.revitionImageSize(path);
                        String fileName = path.substring(path.lastIndexOf("/") + 1,
                                path.lastIndexOf("."));// 得到文件名
                        if (FileUtils.saveBitmap(bitmap, fileName)) {// 保存成功
                            if (mRecordContainer.isShown()) {
                                mImageContainer.setVisibility(View.VISIBLE);
                            } else {
                                mImageRecordContainer.setVisibility(View.VISIBLE);
                                mImageContainer.setVisibility(View.VISIBLE);
                            }
                            image_path.add(PathUtils.getImagesPath() + fileName + ".jpg");
                            iv_problem_image.setImageBitmap(bitmap);
                        } else {// 保存失败
                            if (mRecordContainer.isShown()) {
                                mImageContainer.setVisibility(View.GONE);
                            } else {
                                mImageRecordContainer.setVisibility(View.GONE);
                                mImageContainer.setVisibility(View.GONE);
                            }
                            iv_problem_image.setImageBitmap(null);
                            image_path.clear();
                            T.showToast(this, getString(R.string.image_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mRecordContainer.isShown()) {
                            mImageContainer.setVisibility(View.GONE);
                        } else {
                            mImageRecordContainer.setVisibility(View.GONE);
                            mImageContainer.setVisibility(View.GONE);
                        }
                        iv_problem_image.setImageBitmap(null);
                        image_path.clear();
                        T.showToast(this, getString(R.string.image_error));
                    }
                }
                break;
            default:
                break;
        }
    }

    /*************WIDGET_REGION******************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Loads the next page when scrolling stops with the footer as the last visible row. It does
     * nothing while the adapter is empty or a refresh or load-more is already running.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter == null
                || mAdapter.getCount() == 0
                || mState == STATE_LOADMORE
                || mState == STATE_REFRESH) {
            return;
        }
        // 判断是否到底
        boolean scrollEnd = false;
        // Any exception while locating the footer is treated as not being at the end.
        try {
            if (view.getPositionForView(mAdapter.getFooterView()) == view
                    .getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (mState == STATE_NONE
                && scrollEnd) {
            // Only the LOAD_MORE and NETWORK_ERROR footer states start a request, so NO_MORE and
            // EMPTY_ITEM stop paging. mCurrPage already points at the next page, because
            // executeOnLoadFinish advanced it.
            if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE || mAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
                int currPage = mCurrPage;
                L.d(AnswerQuestion.class, "当前页数：" + currPage);
                mState = STATE_LOADMORE;
                AnswerQuestionControl.getReplyList(this, qguid, mCurrPage, handler);
                mAdapter.setFooterViewLoading();
            }
        }
    }

    /**
     * Scroll position is not used; paging is decided in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Ignored while a refresh is in flight. During a load-more it only stops the spinner, without
     * reloading. Otherwise it jumps to the top, shows the spinner and requests page 1.
     */
    @Override
    public void onRefresh() {
        if (mState == STATE_REFRESH) {
            return;
        }
        if (mState == STATE_LOADMORE) {
            setSwipeRefreshLoadedState();
            return;
        }
        // 设置顶部正在刷新
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrPage = 1;
        mState = STATE_REFRESH;
        AnswerQuestionControl.getReplyList(this, qguid, mCurrPage, handler);
    }

    /*************LOGIC_REGION********************************/
    private void setSwipeRefreshLoadingState() {
        // Disabling the layout blocks another pull until setSwipeRefreshLoadedState turns it back
        // on after the load ends or fails.
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwiperefreshlayout.setEnabled(false);
        }
    }

    /**
     * Counterpart of the loading state: hides the spinner and allows pulling again.
     */
    private void setSwipeRefreshLoadedState() {
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(false);
            mSwiperefreshlayout.setEnabled(true);
        }
    }

    /***********GLOBAL_REGION****************************/
    /**
     * 从上一个Activity通过Bundle对象获取值
     */
    private QuestionBean initBundle() {
        // Copies the "topic" AnswerBean into a QuestionBean so the question can sit in the reply
        // list as row 0. The question text goes into acontent and qdate into adate, the fields
        // reply rows use, and qguid is kept for every page request.
        AnswerBean bean = (AnswerBean) getIntent().getExtras().getSerializable("topic");
        qguid = bean.getQguid();
        if (bean != null) {
            mQuestionBean = new QuestionBean();
            if (bean.getFaceurl() != null)
                mQuestionBean.setFaceurl(bean.getFaceurl());
            if (StringUtils.notBlank(bean.getNickname()))
                mQuestionBean.setNickname(bean.getNickname());
            if (StringUtils.notBlank(bean.getQcontent()))
                mQuestionBean.setAcontent(bean.getQcontent());
            if (bean.getRecord() != null)
                mQuestionBean.setRecord(bean.getRecord());
            // Images are copied only when the list is non-empty; face URL, nickname, text and
            // record are likewise copied only when present.
            if (bean.getImages().size() > 0)
                mQuestionBean.setImages(bean.getImages());
            mQuestionBean.setUguid(bean.getUguid());
            mQuestionBean.setQguid(bean.getQguid());
            mQuestionBean.setAccept(bean.getAccept());
            mQuestionBean.setCoin(bean.getCoin());
            mQuestionBean.setCredit(bean.getCredit());
            mQuestionBean.setsName(bean.getSname());
            mQuestionBean.setAdate(bean.getQdate());
            mQuestionBean.setReward(bean.getReward());
            mQuestionBean.setSex(bean.getSex());
            mQuestionBean.setVipstate(bean.isVipstate());
        }
        return mQuestionBean;
    }

    /***********WORK_REGION****************************/
    private void executeOnLoadDataSuccess(List<QuestionBean> data) {
        // A null page is treated as empty, and page 1 clears the adapter first so a refresh
        // replaces rather than appends.
        if (data == null) {
            data = new ArrayList<QuestionBean>();
        }
        if (mCurrPage == 1 && mAdapter != null) {
            mAdapter.clear();
        }
        // State choice: nothing at all gives EMPTY_ITEM; a non-empty page with 10 or more rows, or
        // any non-empty later page, gives LOAD_MORE; anything else gives NO_MORE. Page 1 counts
        // the question, so question plus 5 replies is 6 rows and NO_MORE, and question plus 9 is
        // 10 rows and LOAD_MORE.
        int adapterState;
        if ((mAdapter.getCount() + data.size()) == 0) {
            adapterState = ListBaseAdapter.STATE_EMPTY_ITEM;
        } else if (data.size() != 0 && (data.size() >= 10 || mCurrPage != 1)) {
            adapterState = ListBaseAdapter.STATE_LOAD_MORE;
        } else {
            adapterState = ListBaseAdapter.STATE_NO_MORE;
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        // A count of 1 after adding means a single row; on page 1 that is the question with no
        // replies.
        if (mAdapter.getCount() == 1) {
            if (needShowEmptyNoData()) {
                // 显示没有数据页面
                mLoadView.setErrorType(LoadView.NODATA);
            } else {
                mAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 数据是否为空提示信息
     */
    private boolean needShowEmptyNoData() {
        // Returns true, so the single-row case above takes the NODATA branch.
        return true;
    }

    /**
     * Shows or hides the input bar from the question's accept flag, with "1" meaning accepted. It
     * then ends the refresh state and advances mCurrPage, so after page 1 loads the next scroll
     * load asks for page 2.
     */
    private void executeOnLoadFinish() {
        if (mQuestionBean.getAccept().equals("1")) {
            mAdapter.setAccept(true);
            linearLayout_bottom.setVisibility(View.GONE);
        } else {
            mAdapter.setAccept(false);
            linearLayout_bottom.setVisibility(View.VISIBLE);
        }
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        mSwiperefreshlayout.setVisibility(View.VISIBLE);
        mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
        mCurrPage++;

    }

    /**
     * Handles the four actions registered in initRes; all of them change the draft or the list on
     * this screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Sets the @nickname label and to_uguid, so the next reply is sent to that user.
            if (action.equals("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ASKED")) {// 回复问题
                tv_show_asked_name.setVisibility(View.VISIBLE);
                tv_show_asked_name.setText("@" + bundle.getString("to_nickname"));
                to_uguid = bundle.getString("to_uguid");
            } else if (action.equals("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ACCEPT")) {// 采纳回复
                // The row index is stored before the request, because the USER_ACCEPT_RESULT_ID
                // reply in updateUI needs it to mark the accepted row.
                mAcceptPosition = bundle.getInt("position");
                AnswerQuestionControl.userAcceptAnswer(AnswerQuestion.this, bundle.getString("aguid"),
                        handler);
            } else if (action.equals("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD")) {// 留言录音
                // Shows the 90-second limit tip, then looks for the file built from record_path as
                // a base name, the same way ACTION_UP does. The same show or hide rules apply as
                // in the touch handler.
                T.showTips(context, R.drawable.tips_error, "只支持90秒，亲！");
                File mRecord = new File(PathUtils.getRecordPath() + record_path
                        + ".mp3");
                if (!mRecord.exists()) {
                    if (mImageContainer.isShown()) {
                        mRecordContainer.setVisibility(View.GONE);
                        btn_delete_record.setVisibility(View.GONE);
                    } else {
                        mRecordContainer.setVisibility(View.GONE);
                        btn_delete_record.setVisibility(View.GONE);
                        mImageRecordContainer.setVisibility(View.GONE);
                    }
                    record_path = null;
                    T.showTips(context, R.drawable.tips_error, "文件出错啦！");
                } else {
                    if (mImageContainer.isShown()) {// 图片显示
                        mRecordContainer.setVisibility(View.VISIBLE);
                        btn_delete_record.setVisibility(View.VISIBLE);
                    } else {
                        mImageRecordContainer.setVisibility(View.VISIBLE);
                        mRecordContainer.setVisibility(View.VISIBLE);
                        btn_delete_record.setVisibility(View.VISIBLE);
                    }
                    record_path = mRecord.getAbsolutePath();
                }
            } else if (action.equals("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE")) {// 删除单张照片
                // Removes the image at the index the preview reports; the image area, and the
                // shared parent when no recording is showing, is hidden only once the list is
                // empty.
                int previewImageIndex = intent.getExtras().getInt("index");
                image_path.remove(previewImageIndex);
                if (image_path.size() == 0) {
                    if (mRecordContainer.isShown()) {
                        mImageContainer.setVisibility(View.GONE);
                    } else {
                        mImageContainer.setVisibility(View.GONE);
                        mImageRecordContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * 初始化数据
     */
    @Override
    public void initRes() {
        // Registers the receiver for the four actions before mQuestionBean is built; onDestroy
        // unregisters the same receiver.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ACCEPT");
        mIntentFilter.addAction("com.fendalin.aixue.stps.app.ui.scene.home.ACTION_QUESTION_ASKED");
        mIntentFilter.addAction("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD");
        mIntentFilter.addAction("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
        registerReceiver(mReceiver, mIntentFilter);
        mQuestionBean = initBundle();

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and stops adapter playback before the base class tears the
        // screen down.
        unregisterReceiver(mReceiver);
        mAdapter.closePlay();
        super.onDestroy();
    }
}
