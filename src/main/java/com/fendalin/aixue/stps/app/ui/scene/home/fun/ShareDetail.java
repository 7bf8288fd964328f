/*
 * Shows one shared post, taken from the launching intent's "topic" extra, with its author, text,
 * optional audio bubble and picture grid, and lists the post's comments below it. initRes must run
 * before findViewId's listeners and initData fire, because it loads funBean and registers the
 * stop-record receiver that onDestroy unregisters. findViewId puts the post and an inner comment
 * list into a header of a pull-to-refresh list, and initData fills that header and fetches the
 * comments. A comment can be typed text, a hold-to-record voice clip or one picture; every kind
 * goes through sendComment, and each successful send reloads the list through getCommentList.
 * Tapping another user's comment sets replyHeader, which is then put in front of the text of each
 * later comment.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.fun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.CommentBean;
import com.fendalin.aixue.stps.app.entity.FunBean;
import com.fendalin.aixue.stps.app.entity.FunParam;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.receiver.PushReceiver;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.adapter.CommentAdaper;
import com.fendalin.aixue.stps.app.ui.adapter.NetImageAdapter;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.view.BubbleListener;
import com.fendalin.aixue.stps.app.ui.view.CircleImageView;
import com.fendalin.aixue.stps.app.ui.view.IListView;
import com.fendalin.aixue.stps.app.ui.view.ITextView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.ui.view.PlayBubble;
import com.fendalin.aixue.stps.app.ui.view.PullRefreshListView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that relies on the recorder, dialog, timeThread and static recording-state fields it
 * inherits from RecordBaseActivity to run the hold-to-record comment flow.
 */
public class ShareDetail extends RecordBaseActivity {
    /**
     * Static, so every instance shares it. initRes sets it from the post's praise string, or to 0
     * when there is no post or the string is blank; a successful praise only displays this value
     * plus one and does not store it.
     */
    private static int praiseNum;
    /**
     * Y position of the finger at touch-down. ACTION_MOVE measures how far the finger has slid up
     * from here.
     */
    private float downY;
    private EditText edit_comment;
    private View headMain;
    private ITextView itv_share_content;
    private ImageView iv_btn_comment;
    private ImageView iv_title_left;
    private ImageView iv_way_photo;
    private ImageView iv_way_record;
    private CircleImageView iv_user_face;
    private CommentAdaper mAdaper;
    private IListView mCommentList;
    private GridView mGridImages;
    private NetImageAdapter mImageAdapter;
    private Imageloader mImageloader;
    private PullRefreshListView mListView;
    private LoadView mLoadView;
    private RelativeLayout mRecords;
    private PlayBubble nowPlayBubble;
    private TextView tv_answer_num;
    private TextView tv_not_comment;
    private TextView tv_praise_num;
    private TextView tv_publish_time;
    private TextView tv_user_name;
    /**
     * Set in initRes from the intent. initTopic checks it for null, but every other use here calls
     * getFun_code on it directly, so it must be present before initData runs.
     */
    private FunBean funBean = null;
    /**
     * Backing list shared with mAdaper. getCommentList clears and refills it in place so the
     * adapter keeps the same reference, and comment clicks index into it by position.
     */
    private List<CommentBean> commentBeans = new ArrayList();
    /**
     * HTML font-tagged prefix naming the logged-in user and the user being answered. It is null
     * when the user tapped their own comment. Text, voice and picture comments all put it first,
     * and it stays set until another comment is tapped.
     */
    private String replyHeader = null;
    /**
     * Name produced by ImageUtils.getPicName when the photo button is pressed. Request code 2 in
     * onActivityResult reads it back to locate the picture.
     */
    String tempFileName = null;
    /**
     * Handles the stop-record broadcast filtered in initRes. It builds the same file path as the
     * touch-up branch and sends the clip if that file exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD")) {
                T.showToast(context, "只支持90秒，亲！");
                // The path is the record directory, then the timestamp stored in recordPath, then
                // ".mp3". The ".mp3" suffix is what makes sendComment attach the file as a
                // recording.
                String filePath = PathUtils.getRecordPath() + ShareDetail.this.recordPath + ".mp3";
                File destFile = new File(filePath);
                if (destFile.exists()) {
                    String content = ShareDetail.this.edit_comment.getText().toString();
                    ShareDetail.this.sendComment(ShareDetail.this.funBean.getFun_code(), (ShareDetail.this.replyHeader != null ? ShareDetail.this.replyHeader : "") + content, destFile.getAbsolutePath());
                    return;
                }
                // Clearing recordPath drops the missing clip, so no later step builds a path from
                // it.
                ShareDetail.this.recordPath = null;
                T.showToast(ShareDetail.this, "文件出错啦！");
            }
        }
    };
    /**
     * Millisecond timestamp string created on touch-down. It names both the RecordBase and the
     * saved ".mp3" file, and it is nulled when a clip is too short or its file is missing.
     */
    private String recordPath = null;
    /**
     * True while the finger has slid far enough up to cancel. Touch-up reads it to decide whether
     * to discard the clip, then resets it.
     */
    private boolean moveState = false;
    /**
     * Hold-to-record handler for the record button. The cases 0, 1, 2 and 3 are the MotionEvent
     * codes for down, up, move and cancel.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // On down, recording starts only if no recording is in progress and
                // isExist(recordPath) is false. It marks the state, stamps recordPath, opens the
                // voice dialog in mode 0, starts the recorder and then calls myThread.
                case 0:
                    if (!ShareDetail.this.isExist(ShareDetail.this.recordPath) && RecordBaseActivity.RECODE_STATE != RecordBaseActivity.RECORD_ING) {
                        ShareDetail.this.iv_way_record.setImageResource(R.drawable.shape_record_pressed);
                        RecordBaseActivity.RECODE_STATE = RecordBaseActivity.RECORD_ING;
                        ShareDetail.this.downY = event.getY();
                        ShareDetail.this.recordPath = String.valueOf(System.currentTimeMillis());
                        ShareDetail.this.recorder = new RecordBase(ShareDetail.this.recordPath);
                        ShareDetail.this.showVoiceDialog(0);
                        ShareDetail.this.recorder.start();
                        ShareDetail.this.myThread();
                        break;
                    }
                    break;
                // Up and cancel end the recording the same way. The state becomes RECODE_ED, the
                // dialog closes if it is showing, the recorder stops and the thread started by
                // myThread is interrupted.
                case 1:
                case 3:
                    if (!ShareDetail.this.isExist(ShareDetail.this.recordPath) && RecordBaseActivity.RECODE_STATE == RecordBaseActivity.RECORD_ING) {
                        ShareDetail.this.iv_way_record.setImageResource(R.drawable.shape_record_normal);
                        RecordBaseActivity.RECODE_STATE = RecordBaseActivity.RECODE_ED;
                        if (ShareDetail.this.dialog.isShowing()) {
                            ShareDetail.this.dialog.dismiss();
                        }
                        ShareDetail.this.recorder.stop();
                        ShareDetail.this.timeThread.interrupt();
                        RecordBaseActivity.voiceValue = 0.0d;
                        // When the finger was slid up (moveState true), the clip is stopped but
                        // not sent, and recordPath is kept.
                        if (!ShareDetail.this.moveState) {
                            // A clip shorter than MIN_TIME is rejected: the state goes back to
                            // RECORD_NO and recordPath is nulled, so nothing is sent.
                            if (RecordBaseActivity.recodeTime < RecordBaseActivity.MIN_TIME) {
                                ShareDetail.this.showWarnToast();
                                RecordBaseActivity.RECODE_STATE = RecordBaseActivity.RECORD_NO;
                                ShareDetail.this.recordPath = null;
                            } else {
                                String filePath = PathUtils.getRecordPath() + ShareDetail.this.recordPath + ".mp3";
                                File destFile = new File(filePath);
                                if (destFile.exists()) {
                                    String content = ShareDetail.this.edit_comment.getText().toString();
                                    ShareDetail.this.sendComment(ShareDetail.this.funBean.getFun_code(), (ShareDetail.this.replyHeader != null ? ShareDetail.this.replyHeader : "") + content, destFile.getAbsolutePath());
                                } else {
                                    ShareDetail.this.recordPath = null;
                                    T.showTips(ShareDetail.this, R.drawable.tips_error, "文件出错啦！");
                                }
                            }
                        }
                        // Reset here so that the next gesture starts out not cancelled.
                        ShareDetail.this.moveState = false;
                        break;
                    }
                    break;
                case 2:
                    // Sliding up far enough cancels the recording, sliding back resumes it
                    if (!ShareDetail.this.isExist(ShareDetail.this.recordPath)) {
                        float currentY = event.getY();
                        // Example: with a down at y=300, moving to y=240 (60 up, which is more
                        // than 50) cancels and shows dialog mode 1. Returning to y=290 (10 up,
                        // which is less than 20) resumes with mode 2. Anything between 20 and 50
                        // up leaves moveState unchanged.
                        if (ShareDetail.this.downY - currentY > 50.0f) {
                            ShareDetail.this.moveState = true;
                            ShareDetail.this.showVoiceDialog(1);
                        }
                        if (ShareDetail.this.downY - currentY < 20.0f) {
                            ShareDetail.this.moveState = false;
                            ShareDetail.this.showVoiceDialog(2);
                            break;
                        }
                    }
                    break;
            }
            // Consuming every event, including the down, is what keeps the move and up events
            // coming to this listener.
            return true;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_detail;
    }

    @Override
    protected void updateUI(Message msg) {
    }

    @Override
    public void initRes() {
        this.appContext = AppContext.getInstance();
        this.mImageloader = Imageloader.getInstance(this);
        PushReceiver.NOTIFY_ID = 0;
        this.funBean = (FunBean) getIntent().getSerializableExtra("topic");
        FunBean funBean = this.funBean;
        // A praise string that is not numeric makes Integer.valueOf throw NumberFormatException
        // here.
        if (funBean != null && StringUtils.notBlank(funBean.getFun_praise())) {
            praiseNum = Integer.valueOf(this.funBean.getFun_praise()).intValue();
        } else {
            praiseNum = 0;
        }
        // The action string matches the one the receiver compares against. The registration is
        // undone in onDestroy.
        IntentFilter filter = new IntentFilter("com.fendalin.aixue.stps.app.ui.action.STOP_RECORD");
        registerReceiver(this.receiver, filter);
    }

    @Override
    public void findViewId() {
        this.iv_title_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        this.edit_comment = (EditText) findViewById(R.id.edit_comment);
        this.iv_btn_comment = (ImageView) findViewById(R.id.btn_comment);
        this.mListView = (PullRefreshListView) findViewById(R.id.listview_desc);
        this.mGridImages = (GridView) findViewById(R.id.gridview_pic);
        this.mRecords = (RelativeLayout) findViewById(R.id.relativeLayout_record);
        this.mLoadView = (LoadView) findViewById(R.id.error_layout);
        // The screen starts in the loading state. Tapping the load view switches back to loading
        // and fetches the comments again.
        this.mLoadView.setErrorType(LoadView.NETWORK_LOADING);
        this.mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDetail.this.mLoadView.setErrorType(LoadView.NETWORK_LOADING);
                ShareDetail.this.getCommentList(ShareDetail.this.funBean.getFun_code());
            }
        });
        // The header is inflated with no parent and then added to mListView. The post details and
        // the inner comment list scroll together as that list's header.
        this.headMain = LayoutInflater.from(this).inflate(R.layout.view_share_detail_head, null);
        this.iv_user_face = (CircleImageView) this.headMain.findViewById(R.id.user_face_icon);
        this.tv_user_name = (TextView) this.headMain.findViewById(R.id.tv_nick_name);
        this.tv_publish_time = (TextView) this.headMain.findViewById(R.id.publish_time);
        this.tv_praise_num = (TextView) this.headMain.findViewById(R.id.textview_praise_num);
        this.tv_answer_num = (TextView) this.headMain.findViewById(R.id.textview_reply_num);
        this.itv_share_content = (ITextView) this.headMain.findViewById(R.id.fun_content);
        this.mCommentList = (IListView) this.headMain.findViewById(R.id.comment_list);
        this.tv_not_comment = (TextView) this.headMain.findViewById(R.id.tv_null_data);
        // Load-more is off, so the only refresh is pull-down, and it refetches the whole comment
        // list.
        this.mListView.setCanLoadMore(false);
        this.mListView.addHeaderView(this.headMain);
        this.mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ShareDetail.this.getCommentList(ShareDetail.this.funBean.getFun_code());
            }
        });
        // The outer list has no rows of its own; all of its content is the header.
        this.mListView.setAdapter(null);
        this.mAdaper = new CommentAdaper(this, this.commentBeans);
        this.mCommentList.setAdapter(this.mAdaper);
        this.mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes commentBeans directly, so that list and the adapter have to
                // stay in the same order.
                CommentBean commBean = ShareDetail.this.commentBeans.get(position);
                String toUser = commBean.getNickname();
                String loginUser = ShareDetail.this.appContext.getUserBean().getNickname();
                ShareDetail.this.edit_comment.setHint("回复" + toUser);
                // Replying to your own comment only changes the hint. Example: logged-in user "A"
                // tapping a comment by "B" sets a header with A colored, the reply word, then B
                // colored and a colon.
                if (toUser.equalsIgnoreCase(loginUser)) {
                    ShareDetail.this.replyHeader = null;
                    return;
                }
                ShareDetail.this.replyHeader = "<font color=#243adc>" + loginUser + "</font>回复<font color=#243adc>" + toUser + "</font>：";
            }
        });
        this.iv_way_photo = (ImageView) findViewById(R.id.iv_way_photo);
        this.iv_way_record = (ImageView) findViewById(R.id.iv_way_record);
    }

    @Override
    public void setListener() {
        // The back, send, praise and photo clicks go to onClick, while the record button uses the
        // touch listener so it can see both press and release.
        this.iv_title_left.setOnClickListener(this);
        this.iv_btn_comment.setOnClickListener(this);
        this.tv_praise_num.setOnClickListener(this);
        this.iv_way_photo.setOnClickListener(this);
        this.iv_way_record.setOnTouchListener(this.onTouchListener);
    }

    @Override
    public void initData() {
        // Fills the header from funBean first, then requests the comments.
        initTopic(this.funBean);
        getCommentList(this.funBean.getFun_code());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                finish();
                return;
            case R.id.btn_comment:
                // A typed comment needs non-blank trimmed text and is sent with no file. Voice and
                // picture comments, by contrast, are sent even when the text is empty.
                String comment = this.edit_comment.getText().toString().trim();
                if (StringUtils.notBlank(comment)) {
                    if (StringUtils.notBlank(this.replyHeader)) {
                        sendComment(this.funBean.getFun_code(), this.replyHeader + comment, null);
                        return;
                    } else {
                        sendComment(this.funBean.getFun_code(), comment, null);
                        return;
                    }
                }
                T.showTips(this, R.drawable.tips_error, "评论内容不能为空哦！");
                return;
            case R.id.textview_praise_num:
                praiseFun(this.funBean.getFun_code());
                return;
            case R.id.iv_way_photo:
                // The new name is stored before the dialog opens so that the result for request
                // code 2 can rebuild the picture's URI from it.
                this.tempFileName = ImageUtils.getPicName();
                DialogUtils.photoWay(this, this.tempFileName, R.drawable.dialog_select_image_title);
                return;
            default:
                return;
        }
    }

    @Override
    protected void addAppUserOperation() {
        // Adds an entry for opening this screen to the operation history, tagged with this class.
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    /**
     * Does nothing when bean is null. The avatar loads only for URLs starting with "http", and a
     * blank nickname falls back to the logged-in user's name.
     */
    private void initTopic(final FunBean bean) {
        if (bean != null) {
            String faceUrl = bean.getFaceurl();
            if (StringUtils.notBlank(faceUrl) && faceUrl.startsWith("http")) {
                this.mImageloader.DisplayImage(faceUrl, this.iv_user_face);
            }
            if (StringUtils.notBlank(bean.getNickname())) {
                this.tv_user_name.setText(bean.getNickname());
            } else {
                this.tv_user_name.setText(this.appContext.getUserBean().getNickname());
            }
            this.tv_praise_num.setText(String.valueOf(praiseNum));
            this.tv_answer_num.setText(bean.getComment_num());
            this.tv_publish_time.setText(DateUtils.getTime(bean.getTime()));
            this.itv_share_content.setText(bean.getFun_content());
            if (bean.getRecord() != null) {
                this.mRecords.setVisibility(0);
                PlayBubble bubble = new PlayBubble(this);
                this.mRecords.addView(bubble);
                bubble.setBubbleListener(new BubbleListener() {
                    @Override
                    public void playStart(PlayBubble bubble2) {
                        // Starting a bubble with a different id stops the one that is playing, so
                        // only one bubble plays at a time.
                        if (ShareDetail.this.nowPlayBubble != null && ShareDetail.this.nowPlayBubble.getId() != bubble2.getId()) {
                            ShareDetail.this.nowPlayBubble.stopPlay();
                        }
                        ShareDetail.this.nowPlayBubble = bubble2;
                    }

                    @Override
                    public void playFail(PlayBubble bubble2) {
                    }

                    @Override
                    public void playCompletion(PlayBubble bubble2) {
                    }

                    @Override
                    public void playStoped(PlayBubble bubble2) {
                    }
                });
                bubble.setAudioUrl(bean.getRecord(), 0);
            } else {
                // INVISIBLE (4) hides the audio area but keeps its space in the layout; the grid
                // below is hidden the same way.
                this.mRecords.setVisibility(4);
            }
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                this.mGridImages.setVisibility(0);
                this.mImageAdapter = new NetImageAdapter(this, bean.getImages());
                this.mGridImages.setAdapter(this.mImageAdapter);
                this.mGridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The preview opens at the tapped position within the post's image list.
                        UIDataHelper.showImagePreview(ShareDetail.this, position, bean.getImages());
                    }
                });
                // Returns early so that the grid, once shown, is not hidden again below.
                return;
            }
            this.mGridImages.setVisibility(4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // For request code 1, the picture comes from the returned URI. If the standard
                // path lookup gives nothing, a second lookup is tried, and the file must exist
                // before anything is sent.
                if (resultCode == -1 && data.getData() != null) {
                    try {
                        String filename = ImageUtils.getAbsoluteImagePath(this, data.getData());
                        if (!StringUtils.notBlank(filename)) {
                            filename = ImageUtils.getAbsolutePathFromNoStandardUri(data.getData());
                        }
                        if (StringUtils.notBlank(filename) && new File(filename).exists()) {
                            Bitmap bitmap = ImageUtils.revitionImageSize(filename);
                            // Takes the bare file name between the last "/" and the last ".". For
                            // example, "/x/DCIM/a.b.jpg" gives "a.b". Without a "." after its last
                            // "/", the whole last segment is used.
                            String fname = filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf(".") > filename.lastIndexOf("/") ? filename.lastIndexOf(".") : filename.length());
                            if (FileUtils.saveBitmap(bitmap, fname)) {
                                String comment = this.edit_comment.getText().toString();
                                sendComment(this.funBean.getFun_code(), (this.replyHeader != null ? this.replyHeader : "") + comment, PathUtils.getImagesPath() + fname + ".jpg");
                                break;
                            } else {
                                T.showToast(this, getString(R.string.image_error));
                                break;
                            }
                        } else {
                            T.showToast(this, "小朋友,这张图片可能不存在哦!");
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        T.showToast(this, getString(R.string.image_error));
                        break;
                    }
                } else {
                    // A non-OK result or a missing URI only shows a cancel message.
                    T.showToast(this, "取消操作!");
                    break;
                }
            // For request code 2, the picture is found through tempFileName. Nothing is shown when
            // the result is not OK.
            case 2:
                if (resultCode == -1) {
                    try {
                        Uri uri = ImageUtils.getPicUri(this.tempFileName);
                        String filename2 = uri.getPath();
                        Bitmap bitmap2 = ImageUtils.revitionImageSize(filename2);
                        // The name is the text between the last "/" and the last ".", so
                        // "/p/IMG_1.jpg" gives "IMG_1".
                        String fname2 = filename2.substring(filename2.lastIndexOf("/") + 1, filename2.lastIndexOf("."));
                        if (FileUtils.saveBitmap(bitmap2, fname2)) {
                            String comment2 = this.edit_comment.getText().toString();
                            sendComment(this.funBean.getFun_code(), (this.replyHeader != null ? this.replyHeader : "") + comment2, PathUtils.getImagesPath() + fname2 + ".jpg");
                            break;
                        } else {
                            T.showToast(this, getString(R.string.image_error));
                            break;
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        T.showToast(this, getString(R.string.image_error));
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Praises the post for the current user's uguid. Success only changes the displayed count, and
     * every failure, whatever msg holds, shows the same already-praised tip.
     */
    private void praiseFun(String funCode) {
        String userUguid = this.appContext.getUserBean().getUguid();
        ApiClient.httpPrasiseFun(userUguid, funCode, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String t) {
                ShareDetail.this.tv_praise_num.setText(String.valueOf(ShareDetail.praiseNum + 1));
                T.showTips(ShareDetail.this, R.drawable.tips_success, "点赞成功！");
            }

            @Override
            public void requestFailure(String msg) {
                T.showTips(ShareDetail.this, R.drawable.tips_error, "小朋友,你已经赞过了！");
            }
        }));
    }

    /**
     * Builds and posts a comment to "fun/add". The trim also strips the ends of replyHeader plus
     * text. The file suffix decides the attachment: ".mp3" sets a record with an empty image list,
     * ".jpg" sets a one-item image list, and a blank path or any other suffix attaches nothing.
     */
    private void sendComment(String funCode, String comment, String filePath) {
        FunParam commentParam = new FunParam();
        commentParam.setUguid(this.appContext.getUserBean().getUguid());
        commentParam.setFun_code(funCode);
        commentParam.setComment_content(comment.trim());
        if (StringUtils.notBlank(filePath)) {
            if (filePath.endsWith(".mp3")) {
                commentParam.setRecord(filePath);
                commentParam.setImages(new ArrayList());
            } else if (filePath.endsWith(".jpg")) {
                List<String> images = new ArrayList<>();
                images.add(filePath);
                commentParam.setImages(images);
            }
        }
        ApiClient.httpPublishShare(HttpUrls.getStpsHostUrl("fun/add"), commentParam, Constants.FUN_FOLDER_IMAGE, Constants.FUN_FOLDER_RECORD, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String t) {
                // On success the input is cleared and the list is reloaded from the server.
                // replyHeader is left as it was, and a failure shows the server's message.
                ShareDetail.this.edit_comment.setText("");
                ShareDetail.this.getCommentList(ShareDetail.this.funBean.getFun_code());
                T.showTips(ShareDetail.this, R.drawable.tips_success, "发送成功！");
            }

            @Override
            public void requestFailure(String msg) {
                T.showTips(ShareDetail.this, R.drawable.tips_failure, msg);
            }
        }));
    }

    private void getCommentList(String funCode) {
        ApiClient.httpGetFunCommentList(funCode, new HttpHandler(this, new HttpCallBack() {
            @Override
            public void requestSuccess(String result) {
                // The response is parsed as a JSON array of CommentBean. A null or empty result is
                // treated the same way as no comments.
                List<CommentBean> data = JSON.parseArray(result, CommentBean.class);
                if (data != null && data.size() > 0) {
                    ShareDetail.this.mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                    ShareDetail.this.mListView.setVisibility(0);
                    ShareDetail.this.mCommentList.setVisibility(0);
                    ShareDetail.this.tv_not_comment.setVisibility(8);
                    // The list is replaced in place and the adapter is notified, so an earlier
                    // stale list never mixes with the new one.
                    ShareDetail.this.commentBeans.clear();
                    ShareDetail.this.commentBeans.addAll(data);
                    ShareDetail.this.mAdaper.notifyDataSetChanged();
                    ShareDetail.this.mListView.onRefreshComplete();
                    return;
                }
                // When there are no comments, the outer list stays visible, the inner list is gone
                // and the no-comment text is shown. Each branch ends the refresh animation.
                ShareDetail.this.mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
                ShareDetail.this.mListView.setVisibility(0);
                ShareDetail.this.mCommentList.setVisibility(8);
                ShareDetail.this.tv_not_comment.setVisibility(0);
                ShareDetail.this.mListView.onRefreshComplete();
            }

            @Override
            public void requestFailure(String msg) {
                // On failure the outer list is GONE and the error layout shows; tapping that
                // layout retries the fetch.
                ShareDetail.this.mListView.setVisibility(8);
                ShareDetail.this.mListView.onRefreshComplete();
                ShareDetail.this.mLoadView.setErrorType(LoadView.NETWORK_ERROR);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that initRes registered before handing off to the base class's
        // teardown.
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }
}
