/*
 * Streams one video into a SurfaceView, with a popup console holding the title, play/pause, seek
 * bar and time labels. Once the surface exists, a worker thread prepares the MediaPlayer,
 * onPrepared starts playback, and MyThread posts a progress tick every second to handler, which
 * updates the bar and labels on the main thread. The handler codes are 17 to hide the console, 18
 * to refresh the elapsed time, 21 to set the total time and 22 to show the console. Touches on the
 * surface bring the console back; onDestroy clears pending messages, releases the player and stops
 * the tick loop.
 */
package com.fendalin.aixue.stps.app.ui.scene.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.IOException;

/**
 * Plays the single video named by the launching intent. The controls sit in a PopupWindow that
 * hides itself hint milliseconds after it is last shown or after a button press.
 */
public class VideoActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    // 播放视频view
    private SurfaceView mSurfaceView;
    // 播放和暂停按钮
    private ImageButton mIbtnPlay;
    // 播放条
    private SeekBar mSeekBar;
    // 播放时长
    private TextView playTime, countTime;
    // 播放资源
    MediaPlayer mediaPlayer;
    // 按钮点击flag
    boolean buttonFlag = true;
    // 当前播放位置
    int num;
    // 进度条
    private ProgressBar mBufferLoader;
    // 等待进度条
    private ProgressBar mLoaderBar;
    // 播放视频
    private SurfaceHolder mSurfaceHolder;
    // 弹出窗
    private PopupWindow popuWindow;
    /**
     * The inflated console layout; the popup displays it and it is also the anchor passed to
     * showAtLocation.
     */
    private View view;
    // 视频播放地址
    private String videoUrl = "";
    private String videoTitle = "";
    // 取决于时间进度条拖动
    int videoLength;
    // 创建子线程
    private MyThread myThread;
    // 弹出窗时间
    int hint = 5000;
    // 弹出窗状态
    boolean popFlag = false;
    /**
     * count is cleared at the end of every ACTION_DOWN, so it is 0 between touches.
     */
    int count, firClick, secClick;
    private RelativeLayout videoBack;
    // 控制子线程开关
    boolean f = true;
    private ImageView mBtnBack;
    private TextView playTitle;


    /**
     * Opens the player with the two extras initRes reads: video_url and video_title.
     */
    public static void goPage(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_url", url);
        intent.putExtra("video_title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lesson_player_video;
    }

    @Override
    public void initRes() {
        // Keeps the display on while this window is in front, so a long playback is not cut off by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The launching intent must carry extras: video_url becomes the MediaPlayer data source
        // and video_title the console caption.
        videoUrl = getIntent().getExtras().getString("video_url");
        // A missing title stays null, and findViewId then falls back to 未知视频.
        videoTitle = getIntent().getExtras().getString("video_title");
    }

    @Override
    public void findViewId() {
        // The console controls live in this detached view shown by the popup; the surface and
        // loading bar come from the activity layout.
        view = getLayoutInflater().inflate(R.layout.view_video_play_console, null);
        videoBack = (RelativeLayout) view.findViewById(R.id.videoback);
        mBtnBack = (ImageView) view.findViewById(R.id.iv_actionbar_left);
        playTitle = (TextView) view.findViewById(R.id.tv_video_title);
        if (StringUtils.notBlank(videoTitle)) {
            playTitle.setText(videoTitle);
        } else {
            playTitle.setText("未知视频");
        }
        mIbtnPlay = (ImageButton) view.findViewById(R.id.ibtn_play);
        mBufferLoader = (ProgressBar) view.findViewById(R.id.pbar_loader);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar_play_progress);
        playTime = (TextView) view.findViewById(R.id.tv_show_play_time);
        countTime = (TextView) view.findViewById(R.id.tv_show_record_count_time);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_surfaceview);
        mLoaderBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        mBtnBack.setOnClickListener(this);
        mIbtnPlay.setOnClickListener(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        // popuWindow is still null here, so this message 22 shows nothing; the popup only appears
        // once a touch has created it.
        handler.sendEmptyMessage(22);
        // Registering the callback is what starts playback, because surfaceCreated launches the
        // thread that prepares the player.
        mSurfaceHolder.addCallback(this);
        // The push-buffers type lets MediaPlayer draw into the surface on older platforms; later
        // platforms set it themselves and ignore this call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is acted on; moves and ups are still consumed because the
                // listener returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // count is set back to 0 below, so every ACTION_DOWN takes this branch and
                    // shows the console if it is hidden.
                    count++;
                    if (count == 1) {
                        // countClear sets count back to 0 one second later on its own thread.
                        new countClear().start();
                        // 记录第一次点击时间
                        firClick = (int) System.currentTimeMillis();
                        // popFlag false means the console is hidden; a console that is already
                        // visible is left alone, and a touch does not restart its timer.
                        if (popFlag == false) {
                            // Creates the popup on first use, or dismisses the existing one so
                            // that showAtLocation can run again.
                            getPopupInstance();
                            // Anchored to the bottom of the window at full width, as sized in
                            // getPopupInstance.
                            popuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            popFlag = true;
                            // Dropping any pending 17 restarts the hide timer, so the popup stays
                            // up hint milliseconds after this show.
                            handler.removeMessages(17);
                            handler.sendEmptyMessageDelayed(17, hint);
                        }
                    }
                    count = 0;
                    // firClick and secClick are cleared together with count, so no double-tap
                    // timing carries over between touches.
                    firClick = 0;
                    secClick = 0;
                }// end if ACTION_DOWN
                // Returning true keeps the gesture with this listener, so the later events of the
                // touch are also delivered here.
                return true;
            }
        });
        /**
         * 拖动条监听
         */
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动时响应
                videoLength = seekBar.getProgress();
                // Progress is in milliseconds, because playVideo sets the bar's maximum from
                // getDuration().
                mediaPlayer.seekTo(videoLength);
                // While paused or stalled after the seek, the loader replaces the play button;
                // onBufferingUpdate swaps them back once playback runs.
                if (!mediaPlayer.isPlaying()) {
                    mIbtnPlay.setVisibility(View.GONE);
                    mBufferLoader.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 在开始拖动的时候响应
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 在拖动的时候响应

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                // Finishing leads to onDestroy, which releases the player and stops the tick loop.
                finish();
                break;
            // buttonFlag is true while playing, so one press pauses and the next one resumes.
            case R.id.ibtn_play:
                // 按钮点击
                if (buttonFlag) {
                    // 按钮背景转换
                    mIbtnPlay.setImageResource(R.drawable.image_play_stop_press);
                    // 暂停
                    mediaPlayer.pause();
                    // 停止点击
                    buttonFlag = false;

                } else {
                    // 按钮背景转换
                    mIbtnPlay.setImageResource(R.drawable.image_play_start_press);
                    // 开始
                    mediaPlayer.start();
                    // 可以点击
                    buttonFlag = true;

                }
                // Any press of the play button restarts the hide timer.
                handler.removeMessages(17);
                handler.sendEmptyMessageDelayed(17, hint);
                break;

            default:
                break;
        }
    }

    /**
     * 定义handler，进行异步处理
     *
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // This handler is bound to the main thread's looper, so messages posted from MyThread and
        // the playback thread are handled here.
        public void handleMessage(Message msg) {
            // 窗口消失
            if (msg.what == 17) {
                // Dismissal only happens while f is true.
                if (popuWindow != null && popuWindow.isShowing() && f) {
                    // 窗口消失
                    popuWindow.dismiss();
                    // 状态改变
                    popFlag = false;
                }
            }

            // 视频播放同时，时间进度条进行相应移动
            if (msg.what == 18) {
                // If the player has been released, num keeps its last value. MyThread posts 18
                // once a second.
                if (mediaPlayer != null) {
                    // 得到播放的位置，会一直在变化哟
                    num = mediaPlayer.getCurrentPosition();
                }
                // 设置进度条的进度
                mSeekBar.setProgress(num);
                // 显示播放时间
                num /= 1000;// 转换为秒
                // Example: num 3725000 ms gives 3725 s, 62 minutes, hour 1, second 5, minute 2,
                // shown as 01:02:05.
                int minute = num / 60;
                int hour = minute / 60;
                int second = num % 60;
                minute %= 60;
                // %02d pads each part to two digits; for example 5 seconds shows as 00:00:05.
                // Hours are not wrapped.
                playTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }
            // 设定滚动条最大值，同时设定总时间
            if (msg.what == 21) {
                // The maximum is set in milliseconds before videoDuration is cut to seconds. For
                // example, 5400000 ms shows as 01:30:00.
                mSeekBar.setMax(videoDuration);
                // videoDuration is overwritten in place; playVideo sets it back to milliseconds
                // before each 21 it posts.
                videoDuration = videoDuration / 1000;
                int minute = videoDuration / 60;
                int hour = minute / 60;
                int second = videoDuration % 60;
                minute %= 60;
                countTime.setText(String.format("%02d:%02d:%02d", hour, minute,
                        second));
            }
            // 取出播放控件进入播放界面
            if (msg.what == 22) {
                try {
                    // The popup is shown only when both it and the console view exist; a failure
                    // to show is logged, not thrown.
                    if (popuWindow != null && view != null) {
                        popuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        handler.removeMessages(17);
                        handler.sendEmptyMessageDelayed(17, hint);
                    }
                } catch (Exception e) {
                    L.d(getClass(), "出错啦！");
                }
            }

        }
    };


    /**
     * Nothing here; this class posts its messages to its own handler field, which hides the one
     * inherited from BaseActivity.
     */
    @Override
    protected void updateUI(Message msg) {

    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    /**
     * 方法描述：获取popupwindow实例
     */
    private void getPopupInstance() {
        // A single PopupWindow is reused. An existing one is dismissed so the caller can show it
        // again.
        if (popuWindow != null) {
            popuWindow.dismiss();
        } else {
            // FILL_PARENT width spans the window and WRAP_CONTENT height fits the console, which
            // showAtLocation pins to the bottom.
            popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 方法描述：播放视频
     */
    private void playVideo() {
        // Runs on the worker thread started in surfaceCreated, because prepare() blocks until the
        // stream is ready. An existing player is reused.
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            player = new MediaPlayer();
            mediaPlayer = player;
        } else {
            // A recreated surface reaches here again; return the player to its idle state first.
            player.reset();
        }
        // 设置播放路径
        try {
            // 设置播放视频路径
            player.setDataSource(videoUrl);
            // 设置显示界面
            player.setDisplay(mSurfaceHolder);
            // 准备播放视频
            player.prepare();
            // 设置监听
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            // 设置音频流类型
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置播放条最大值
            mSeekBar.setMax(player.getDuration());
            // 开启子线程
            myThread = new MyThread();
            myThread.start();
            // 发送消息
            handler.sendEmptyMessage(19);
            // Stored in milliseconds; message 21 turns it into seconds for the total time label.
            videoDuration = player.getDuration();
            // Posted after videoDuration is written, so the handler reads the millisecond value.
            handler.sendEmptyMessage(21);

        } catch (IllegalArgumentException e) {
            // Failures only print a stack trace; no message reaches the user.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds milliseconds when playVideo sets it and seconds once message 21 has run.
     */
    private int videoDuration = 0;

    /**
     * 在子线程中准备并播放视频
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Posted before playVideo so the console can appear while prepare() blocks.
            handler.sendEmptyMessage(22);
            playVideo();
        }
    };

    /**
     * 实现 surface的各种状态方法
     *
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 显示准备视频
        mLoaderBar.setVisibility(View.VISIBLE);
        // 建立线程播放
        new Thread(runnable).start();
    }

    /**
     * A size change needs no action, because onPrepared sets the surface's fixed size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Nothing stops here; the player is released only in onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 视频准备完毕后，一些后续工作，比如隐藏视频加载框等
     *
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // 隐藏视频加载
        mLoaderBar.setVisibility(View.GONE);
        // 按钮背景转换
        mIbtnPlay.setImageResource(R.drawable.image_play_start_press);
        // 视频大小
        mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // 设置固定大小
        mSurfaceHolder.setFixedSize(480, 760);
        // 播放视频
        mediaPlayer.start();

    }

    /**
     * Nothing is reset when the video ends; the controls and seek bar keep their last state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * 视频缓冲回调
     *
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering progress alone changes nothing; the play button comes back only while the
        // player is actually playing.
        if (mp.isPlaying()) {
            mIbtnPlay.setVisibility(View.VISIBLE);
            mBufferLoader.setVisibility(View.GONE);
        }
    }


    /**
     * 定时发送消息刷新播放进度
     *
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // 延时隐藏弹出窗
            handler.sendEmptyMessageDelayed(17, hint);
            // Posts 18 once a second until onDestroy clears f. An interrupt is printed and the
            // loop carries on.
            while (f) {
                try {
                    Thread.sleep(1000);
                    // 发送消息到handler 改变显示时间
                    handler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets count one second after a touch, on its own thread.
     */
    class countClear extends Thread {
        /**
         * One such thread starts per first touch; it sleeps one second, writes count and exits.
         */
        @Override
        public void run() {
            try {

                Thread.sleep(1000);
                count = 0;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The gesture callbacks return false or do nothing; touches are handled by the surface's
     * OnTouchListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped before release. mediaPlayer is then null, so a late 18
        // skips getCurrentPosition. f is cleared only when a player existed.
        handler.removeMessages(17);
        handler.removeMessages(18);
        handler.removeMessages(21);
        handler.removeMessages(22);
        // If the player was never created, playVideo has not started MyThread either, because it
        // assigns mediaPlayer before starting the thread.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            f = false;
        }
        // The base teardown runs last, after the messages are dropped and the player is released.
        super.onDestroy();
    }

}
