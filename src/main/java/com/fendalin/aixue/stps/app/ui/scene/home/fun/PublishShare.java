/*
 * Lets the user write and post a share made of text, up to four images and one voice recording.
 * Images from the gallery or camera return through onActivityResult, are turned into bitmaps and
 * saved. They are tracked in two index-aligned lists: fImages holds the paths that get uploaded
 * and bits holds the bitmaps the grid shows, and a DELETE_IMAGE broadcast carrying an index
 * removes from both. A press-and-hold on the record button makes a take; once a take is kept, the
 * record panel is shown and funRecord holds its absolute path. Publishing drops a recording whose
 * panel is hidden, adds default text when needed and sends everything through ApiClient, with
 * isPubProceed blocking repeat sends.
 */
package com.fendalin.aixue.stps.app.ui.scene.home.fun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.FunParam;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.network.ApiClient;
import com.fendalin.aixue.stps.app.network.HttpCallBack;
import com.fendalin.aixue.stps.app.network.HttpHandler;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.adapter.PubImageAdapter;
import com.fendalin.aixue.stps.app.ui.base.RecordBase;
import com.fendalin.aixue.stps.app.ui.base.RecordBaseActivity;
import com.fendalin.aixue.stps.app.ui.dialog.DialogUtils;
import com.fendalin.aixue.stps.app.ui.image.NativeImagePreview;
import com.fendalin.aixue.stps.app.ui.view.IGridView;
import com.fendalin.aixue.stps.app.utils.ImageUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishShare extends RecordBaseActivity implements View.OnClickListener {

    private ImageView iv_title_left;
    private IGridView mGridView;
    private PubImageAdapter mAdapter;
    private ImageView iv_add_record;
    private ImageView iv_add_image;
    private ImageView iv_public_fun;
    private EditText edit_fun;
    /**
     * Local paths of the saved images, uploaded by publishFun. Entry i here and entry i in bits
     * are the same picture. The photo button stops offering new pictures once there are 4 entries.
     */
    private List<String> fImages = new ArrayList<String>();
    /**
     * Bitmaps shown by PubImageAdapter, one for each path in fImages at the same index; every add
     * and remove changes both lists together.
     */
    private List<Bitmap> bits = new ArrayList<Bitmap>();
    private RelativeLayout rlRecord;
    private Button btn_delete_record;
    private LinearLayout llPlay;
    private ImageView iv_play_image;

    /**
     * One of three values: null; a bare timestamp name while a take is recording, which remains
     * afterwards if a cancelled or too-short take had nothing to fall back to; or the absolute
     * path of the attached recording.
     */
    private String funRecord = null;//录音名称

    /**
     * Set by publishFun before the request and reset only on failure. So while a request is in
     * flight, or after a success that finishes the activity, publish taps return at once.
     */
    private boolean isPubProceed = false;//标记是否正在发表分享过程中

    @Override
    public void initRes() {
        // The receiver field is set up at construction, so it exists before this registration;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE");
        registerReceiver(receiver, filter);
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_publish_share));

        iv_title_left = (ImageView)this.findViewById(R.id.iv_actionbar_left);

        mGridView = (IGridView)this.findViewById(R.id.gridview_pic);
        mAdapter = new PubImageAdapter(this, bits);
        mGridView.setAdapter(mAdapter);

        iv_add_record = (ImageView)this.findViewById(R.id.iv_way_record);
        iv_add_image = (ImageView)this.findViewById(R.id.iv_way_photo);
        iv_public_fun = (ImageView)this.findViewById(R.id.iv_public_fun);
        edit_fun = (EditText)this.findViewById(R.id.edit_fun);

        rlRecord = (RelativeLayout)this.findViewById(R.id.relativeLayout_record);
        llPlay = (LinearLayout) rlRecord.findViewById(R.id.viewPlay);
        iv_play_image = (ImageView)rlRecord.findViewById(R.id.imageViewPlay);
        btn_delete_record = (Button) rlRecord.findViewById(R.id.btn_delete_record);


    }

    @Override
    public void setListener() {
        iv_title_left.setOnClickListener(this);
        iv_public_fun.setOnClickListener(this);
        iv_add_record.setOnTouchListener(onTouchListener);
        iv_add_image.setOnClickListener(this);
        mGridView.setOnItemClickListener(onItemClickListener);
        llPlay.setOnClickListener(this);
        btn_delete_record.setOnClickListener(this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publish_share;
    }

    @Override
    public void initData() {

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                this.finish();
                break;
            case R.id.iv_public_fun://发表说说

                if(isPubProceed) return;//表示已经发表了或正在发表

                String fContent = edit_fun.getText().toString();

                // A hidden record panel means no recording is attached, yet funRecord may still
                // hold the bare name left by a cancelled or too-short take. The file at that name
                // is deleted if present and the name is dropped, so it is not uploaded.
                if((rlRecord.getVisibility() == View.INVISIBLE || rlRecord.getVisibility() == View.GONE) && StringUtils.notBlank(funRecord)) {

                    File old_record = new File(funRecord);
                    if(old_record.exists()) old_record.delete();

                    funRecord = null;
                }

                // Publishing needs at least one of images, text or a recording. Blank text is then
                // replaced by a fixed sentence chosen by which of images and recording are
                // present; for example, two images and no recording give the images-only sentence.
                if(fImages.size() > 0 || StringUtils.notBlank(fContent) || StringUtils.notBlank(funRecord)) {

                    if(!StringUtils.notBlank(fContent)) {
                        if(fImages.size() > 0 && StringUtils.notBlank(funRecord)) {
                            fContent = "用户分享了图片和录音！";
                        } else if(fImages.size() > 0 && !StringUtils.notBlank(funRecord)){
                            fContent = "用户分享了图片！";
                        } else if(fImages.size() == 0 && StringUtils.notBlank(funRecord)){
                            fContent = "用户分享了一个录音！";
                        }
                    }

                    publishFun(fContent, fImages, funRecord);

                } else {
                    T.showToast(this, "发表内容不能为空！");
                }


                break;
            case R.id.iv_way_photo://选择图片
                // Caps a share at four pictures: with 3 already chosen a fourth is allowed, and
                // with 4 the toast is shown. tempFileName is stored here because the camera branch
                // of onActivityResult uses it to find the photo.
                if(fImages.size() < 4) {
                    tempFileName = ImageUtils.getPicName();
                    DialogUtils.photoWay(this, tempFileName, R.drawable.dialog_select_image_title);
                } else {
                    T.showToast(this, "一次最多选择四张图片！");
                }
                break;
            case R.id.viewPlay:
                playRecord(iv_play_image, funRecord);
                break;
            case R.id.btn_delete_record://删除录音
                // The delete button appears only after a take was kept with an absolute path, so
                // funRecord is expected to hold that path here.
                File old_record = new File(funRecord);
                if(old_record.exists()) old_record.delete();

                funRecord = null;
                btn_delete_record.setVisibility(View.GONE);
                // INVISIBLE keeps the panel's space in the layout. The publish check treats both
                // INVISIBLE and GONE as no recording.
                rlRecord.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Removes the picture at the broadcast's "index" extra from both lists. A missing bundle, or
     * an index outside either list, is ignored: index 2 with two images does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.fendalin.aixue.stps.app.ui.image.utils.action.DELETE_IMAGE")) {
                Bundle bundle = intent.getExtras();
                if(bundle == null) return;
                int index = bundle.getInt("index", -1);//获取照片索引
                if(index < 0 || index >= bits.size() || index >= fImages.size()) return;
                bits.remove(index);//删除图片对象
                fImages.remove(index);//删除图片本地地址
                mAdapter.notifyDataSetChanged();
                if(fImages.size() == 0) //照片全部删除完，不显示
                    mGridView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 图片gridview item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens the preview at the tapped position over the path list, whose order matches the
            // grid's bitmaps.
            NativeImagePreview.showNativePrivew(PublishShare.this, position, fImages);
        }
    };

    /**
     * 录音按钮触摸事件：按下开始录音，上滑取消，松开结束
     */

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Ignores a new press while a take is already recording. The current funRecord
                    // is saved in keptRecord so that a cancelled or too-short take can restore it,
                    // and the new take is named by the current time in milliseconds.
                    if (RECODE_STATE != RECORD_ING) {
                        iv_add_record.setImageResource(R.drawable.way_record_pressed);
                        RECODE_STATE = RECORD_ING;
                        downY = event.getY();
                        keptRecord = funRecord;
                        funRecord = String.valueOf(System.currentTimeMillis());
                        recorder = new RecordBase(funRecord);
                        showVoiceDialog(0); // 显示正在录音的提示
                        recorder.start();
                        myThread();
                    }
                    break;
                case MotionEvent.ACTION_MOVE: // 移动时判断当前的距离以便判断中间是否有放弃操作
                    // Vertical travel from the press point toggles cancel, with a gap between the
                    // thresholds. More than 50 px below the press point sets it, less than 20
                    // clears it, and anything from 20 to 50 keeps the last state; a drag to 60 and
                    // then back to 30 stays cancelled.
                    if (event.getY() - downY > 50) {
                        moveState = true; // 设置为取消录音状态
                        showVoiceDialog(1);
                    }
                    if (event.getY() - downY < 20) {
                        moveState = false; // 设置为未取消录音状态
                        showVoiceDialog(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Runs only for a press that started a take. It stops the recorder, ends the
                    // timer thread and closes the dialog before deciding whether to keep the take.
                    if (RECODE_STATE == RECORD_ING) {
                        iv_add_record.setImageResource(R.drawable.way_record_nor);
                        RECODE_STATE = RECODE_ED;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        recorder.stop();
                        timeThread.interrupt();
                        voiceValue = 0.0;
                        if (!moveState) {
                            // A recording shorter than MIN_TIME is not attached. A kept recording
                            // is restored below; otherwise funRecord keeps the bare name and is
                            // cleared at publish time.
                            if (recodeTime < MIN_TIME) {
                                showWarnToast();
                            } else {
                                // The take is looked up as the record folder + name + ".mp3". If
                                // the file exists, funRecord becomes its absolute path and the
                                // play and delete controls appear.
                                File file = new File(PathUtils.getRecordPath() + funRecord + ".mp3");
                                if(file.exists()) {
                                    rlRecord.setVisibility(View.VISIBLE);
                                    btn_delete_record.setVisibility(View.VISIBLE);
                                    funRecord = file.getAbsolutePath();
                                } else {
                                    rlRecord.setVisibility(View.INVISIBLE);
                                    btn_delete_record.setVisibility(View.GONE);
                                    T.showTips(PublishShare.this, R.drawable.tips_error, "文件出错啦！");

                                }

                            }
                        }
                        // The same fallback covers a cancelled take: if the panel is still shown,
                        // the earlier recording's path comes back. moveState is then reset for the
                        // next press.
                        if ((moveState || recodeTime < MIN_TIME) && rlRecord.getVisibility() == View.VISIBLE) {
                            funRecord = keptRecord;
                        }
                        moveState = false;
                    }
                    break;
                case R.id.viewPlay:
                    playRecord(iv_play_image, funRecord);
                    break;
                case R.id.btn_delete_record:
                    File file = new File(funRecord);
                    if(file.exists()) {
                        file.delete();
                        funRecord = null;
                    }
                    btn_delete_record.setVisibility(View.GONE);
                    rlRecord.setVisibility(View.INVISIBLE);//隐藏录音
                    break;
            }
            return true;
        }
    };

    /**
     * Set when the finger is dragged far enough to cancel; read on release and reset afterwards.
     */
    private boolean moveState = false; // 记录是否是放弃操作
    /**
     * The funRecord value from before the current take, restored when that take is not kept.
     */
    private String keptRecord = null;
    /**
     * Y of the press that started the current take; the cancel distance in ACTION_MOVE is measured
     * from it.
     */
    private float downY;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is treated as a gallery pick and 2 as a camera shot, per the case
        // comments; any other code is ignored.
        switch (requestCode) {

            case 1: //选择照片
                if(resultCode == RESULT_OK && data.getData() != null) {
                    try {
                        // The path is first resolved through ImageUtils.getAbsoluteImagePath. The
                        // fallback for non-standard URIs is tried only when that gives a blank
                        // path.
                        String picPath = ImageUtils.getAbsoluteImagePath(PublishShare.this, data.getData());// 获取绝对路径
                        if(!StringUtils.notBlank(picPath)) {
                            picPath = ImageUtils.getAbsolutePathFromNoStandardUri(data.getData());
                        }

                        if (StringUtils.notBlank(picPath) && new File(picPath).exists()) {
                            // 对所选图片进行处理
                            Bitmap bitmap = ImageUtils.revitionImageSize(picPath);
                            // Each pick is saved again under a new time-based name. fImages
                            // records the images folder + that same name + ".jpg", the name passed
                            // to saveBitmap.
                            String picName = "aixue_" + String.valueOf(System.currentTimeMillis());
                            if (FileUtils.saveBitmap(bitmap, picName)) {
                                fImages.add(PathUtils.getImagesPath() + picName + ".jpg");
                                // Path and bitmap are added together, and only after the save
                                // succeeds, which keeps the two lists aligned.
                                bits.add(bitmap);

                                mGridView.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                T.showToast(PublishShare.this, getString(R.string.image_error));
                            }
                        } else {
                            T.showToast(PublishShare.this, "小朋友,这张图片可能不存在哦!");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        T.showToast(PublishShare.this, getString(R.string.image_error));
                    }

                } else {
                    T.showToast(this, "未选择图片！");
                }
                break;
            case 2: //相机拍摄

                // The photo's location comes from tempFileName, which was set when the photo
                // button was tapped.
                String picName = tempFileName;
                if(resultCode == RESULT_OK) {
                    try {
                        String picPath = ImageUtils.getPicUri(picName).getPath();
                        Bitmap bitmap = ImageUtils.revitionImageSize(picPath);
                        // Takes the text between the last '/' and the last '.', so "/pics/abc.jpg"
                        // gives "abc", and saves the bitmap again under that name.
                        String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf("."));
                        if (FileUtils.saveBitmap(bitmap, fileName)) {
                            fImages.add(PathUtils.getImagesPath() + fileName + ".jpg");
                            bits.add(bitmap);

                            mGridView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            T.showToast(PublishShare.this, getString(R.string.image_error));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        T.showToast(PublishShare.this, getString(R.string.image_error));
                    }
                }
                break;
        }

    }

    /**
     * 保存图片文件名
     */
    String tempFileName = null;

    /**
     * 发表分享
     */
    private void publishFun(String fContent, List<String> images, String record) {
        // images is the live fImages list, and record is null when no recording is attached.
        isPubProceed = true;//正在发表说说

        FunParam funParam = new FunParam();
        funParam.setUguid(appContext.getUserBean().getUguid());
        funParam.setFun_content(fContent);
        funParam.setImages(images);
        funParam.setRecord(record);
        // Posts to the "fun/add" path on the host given by HttpUrls, with the image and record
        // folder constants passed alongside the parameters.
        String httpUrl = HttpUrls.getStpsHostUrl("fun/add");
        ApiClient.httpPublishShare(httpUrl, funParam, Constants.FUN_FOLDER_IMAGE, Constants.FUN_FOLDER_RECORD, new HttpHandler(PublishShare.this,
                new HttpCallBack() {

                    @Override
                    public void requestSuccess(String response) {
                        isPubProceed = true;
                        T.showTips(PublishShare.this, R.drawable.tips_success, "发表爱学分享成功！");
                        // Result code 200 is returned to the starting screen before finishing;
                        // isPubProceed stays true, so no tap can resend in the meantime.
                        setResult(200);
                        PublishShare.this.finish();
                    }

                    @Override
                    public void requestFailure(String error) {
                        T.showTips(PublishShare.this, R.drawable.tips_failure, error);
                        // The images, text and recording stay as they were, so the user can tap
                        // publish again.
                        isPubProceed = false;//恢复到未发表状态
                    }
                }));
    }
}
