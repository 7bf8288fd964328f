/*
 * Shows one voice-recording bubble: it inflates a layout with a tap area, a duration label, a
 * loading spinner and play and error icons, and drives a single MediaPlayer. Callers give either a
 * remote URL, cached under the record path by the URL's hashCode, or a local file path; a
 * background thread prepares the player when that file already exists. A tap toggles playback, or
 * downloads the file and then plays it. Worker code reports view states by posting message codes
 * to BubbleHandler, and BubbleListener hears about start, stop, completion and failure.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.system.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 播放语音自定义控件
 */
public class PlayBubble extends RelativeLayout {
	/**
	 * Message codes for BubbleHandler; only their distinctness matters.
	 */
	private static final int PREPARE_VIEW = 110;
	private static final int START_VIEW = 111;
	private static final int STOP_VIEW = 112;
	private static final int ERROR_VIEW = 113;
	/**
	 * Static, so one value is shared by every bubble; each initViews call assigns it again.
	 */
	private static String filePath = null;
	private ViewGroup mViewGroup;
	private LinearLayout viewPlay;
	private TextView textViewTime;
	private ProgressBar pbar_loader;
	private ImageView imageview_error, imageViewPlay;

	private MediaPlayer mediaPlayer;
	private AnimationDrawable mAnimationDrawable;
	private Handler mHandler;
	/**
	 * Set while loaderRecordFile streams the file, so a repeated tap does not start a second
	 * download from this bubble.
	 */
	private boolean isDownloading;
	private boolean playAfterDownload;// 下载完成后,是否播放录音
	/**
	 * True once onPrepared ran for the current source; setAudioUrl clears it. It decides whether a
	 * tap plays at once or downloads first, and whether completion counts as success.
	 */
	private boolean mIsPrepared;
	private String mUrl;
	private int mId;
	private Context context;
	private BubbleListener mBubbleListener;

	public PlayBubble(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PlayBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PlayBubble(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews() {
		filePath = PathUtils.getRecordPath();
		// The context is cast to Activity, so building the bubble with any other Context throws
		// ClassCastException.
		mViewGroup = (ViewGroup) ((Activity) context).getLayoutInflater()
				.inflate(R.layout.view_play_record, null);

		viewPlay = (LinearLayout) mViewGroup.findViewById(R.id.viewPlay);
		textViewTime = (TextView) mViewGroup.findViewById(R.id.textViewTime);

		pbar_loader = (ProgressBar) mViewGroup.findViewById(R.id.pbar_loader);
		imageview_error = (ImageView) mViewGroup
				.findViewById(R.id.imageview_error);
		imageViewPlay = (ImageView) mViewGroup.findViewById(R.id.imageViewPlay);
		mHandler = new BubbleHandler();
		// One player per bubble, reused for every new source through reset in doPrepare.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		viewPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startStopPlay();
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A completion with nothing prepared is reported as a failure rather than a normal
				// stop.
				if (mIsPrepared) {
					mHandler.sendEmptyMessage(STOP_VIEW);
					if (mBubbleListener != null) {
						mBubbleListener.playCompletion(PlayBubble.this);
					}
				} else {
					mHandler.sendEmptyMessage(ERROR_VIEW);
					if (mBubbleListener != null) {
						mBubbleListener.playFail(PlayBubble.this);
					}
				}
			}
		});

		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				L.v(getClass(), "onInfo");
				return false;
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				L.e(getClass(), "onError");
				mHandler.sendEmptyMessage(ERROR_VIEW);
				if (mBubbleListener != null) {
					mBubbleListener.playFail(PlayBubble.this);
				}
				// Returning false makes MediaPlayer also call the completion listener, which then
				// reports again according to mIsPrepared.
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				L.v(getClass(), "onPrepared");
				textViewTime.setText(formatTimeMilles(mediaPlayer
						.getDuration()));
				mIsPrepared = true;
				// After a tap-triggered download playback starts right away; after a background
				// prepare the bubble only shows its idle state with the duration.
				if (playAfterDownload) {
					startStopPlay();
				} else {
					mHandler.sendEmptyMessage(STOP_VIEW);
				}
			}
		});

		addView(mViewGroup);
	}

	/**
	 * A bubble leaves its window when its row is rebuilt or its screen closes; its player is
	 * released then.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mediaPlayer.release();
		// isPlaying and stopPlay test for null, so they can still be called after detach.
		mediaPlayer = null;
	}

	public static String formatTimeMilles(int value) {
		// Integer division truncates: 2500 ms gives "2'", and 999 ms gives "0'".
		return (value / 1000) + "'";
	}

	private void startStopPlay() {
		if (mediaPlayer.isPlaying()) {
			doStop();
			if (mBubbleListener != null) {
				mBubbleListener.playStoped(this);
			}
		} else {
			if (mBubbleListener != null) {
				mBubbleListener.playStart(this);
			}
			if (mIsPrepared) {
				doPlay();
			} else if (mUrl != null && mUrl.length() > 0) {
				new Thread(new Runnable() {
					public void run() {
						// Set before loading so that onPrepared starts playback when preparation
						// finishes.
						playAfterDownload = true;
						loaderRecordFile(mUrl);
					}
				}).start();
			} else {
				// No prepared source and no URL, so there is nothing to play.
				mHandler.sendEmptyMessage(ERROR_VIEW);
				if (mBubbleListener != null) {
					mBubbleListener.playFail(this);
				}
			}
		}
	}

	/**
	 * 播放
	 */
	private void doPlay() {
		// The playing view is posted first; if start throws, the ERROR_VIEW posted after it
		// replaces it.
		mHandler.sendEmptyMessage(START_VIEW);
		try {
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(ERROR_VIEW);
			if (mBubbleListener != null) {
				mBubbleListener.playFail(this);
			}
		}
	}

	/**
	 * 停止
	 */
	private void doStop() {
		mHandler.sendEmptyMessage(STOP_VIEW);
		// Pausing and rewinding to 0 acts as a stop that keeps the player prepared, so the next
		// tap can call start without preparing again.
		mediaPlayer.pause();
		mediaPlayer.seekTo(0);
		L.d(CFilterView.class, "View--doStop");
	}

	/**
	 * 暂停播放
	 */
	public void stopPlay() {
		if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
			doStop();
			L.d(getClass(), "现在正在播放，我将它停止了...");
		} else {
			// Nothing is playing, so clearing the flag makes a pending download end in the idle
			// view instead of playback.
			playAfterDownload = false;
			L.d(getClass(),
					"现在不在播放，我将PlayAfterDownload设置为false...");
		}
	}

	/**
	 * 设置url
	 * 
	 * @param url
	 * @param id
	 */
	public void setAudioUrl(final String url, int id) {
		imageViewPlay.setVisibility(View.VISIBLE);
		mUrl = url;
		mId = id;
		mIsPrepared = false;
		L.d(getClass(), "setAudioUrl{url:" + url + ",id:" + id + "}");
		// The cache name is the record path plus url.hashCode(), the same rule loaderRecordFile
		// uses; a hashCode of -12345 gives a name ending in "-12345". If the file is missing
		// nothing is prepared, and a later tap downloads it.
		final File recordFile = new File(filePath + url.hashCode());
		new Thread(new Runnable() {
			public void run() {
				if (recordFile.exists()) {// 判断文件是否存在
					doPrepare(recordFile);
				}
			}
		}).start();
	}

	/**
	 * 设置url
	 * 
	 * @param url
	 * @param id
	 */
	public void setAudioLocalUrl(final String url, int id) {
		imageViewPlay.setVisibility(View.VISIBLE);
		mUrl = url;
		mId = id;
		// The given string is used directly as the file path, with no hashing or download.
		final File recordFile = new File(url);
		new Thread(new Runnable() {
			public void run() {
				if (recordFile.exists()) {// 判断文件是否存在
					doPrepare(recordFile);
				}
			}
		}).start();
	}

	/**
	 * 获取id
	 * 
	 * @return
	 */
	@Override
	public int getId() {
		// Overrides View.getId to return the id passed with the URL, not the view's own id.
		return mId;
	}

	/**
	 * 获取url
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置监听
	 * 
	 * @param bubbleListener
	 */
	public void setBubbleListener(BubbleListener bubbleListener) {
		this.mBubbleListener = bubbleListener;
	}

	/**
	 * 准备MediaPlayer
	 * 
	 * @param file
	 */
	private boolean doPrepare(File file) {
		try {
			// reset returns the reused player to idle, which setDataSource needs whatever state
			// the previous source left it in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			// prepare is synchronous and blocks, which is why every caller runs this on a worker
			// thread; on success the OnPreparedListener fires.
			mediaPlayer.prepare();// 进行缓冲
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(ERROR_VIEW);
			if (mBubbleListener != null) {
				mBubbleListener.playFail(this);
			}
			return false;
		}
	}

	/**
	 * 是否正在播放
	 * 
	 * @return true正在播放,false否
	 */
	public boolean isPlaying() {
		if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
			return true;
		}
		return false;
	}

	/**
	 * 下载录音文件
	 * 
	 * @param urlString
	 */
	private void loaderRecordFile(String urlString) {
		// Same hashCode file name as setAudioUrl, so a download done once is found by both
		// methods.
		File file = new File(filePath + urlString.hashCode());
		if (!file.exists()) {
			if (!isDownloading) {
				L.v(getClass(), "start download");
				mHandler.sendEmptyMessage(PREPARE_VIEW);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					isDownloading = true;
					if (!new File(filePath).exists()) {
						new File(filePath).mkdirs();// 创建文件夹
					}

					// This system property affects every HTTP connection in the process, not just
					// this one.
					System.setProperty("http.keepAlive", "false");
					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					conn.connect();
					is = conn.getInputStream();

					if (is == null) {
						mHandler.sendEmptyMessage(ERROR_VIEW);
						L.e(getClass(), "没有下载流");
					}

					fos = new FileOutputStream(file);
					byte buf[] = new byte[1024];
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					do {
						int numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						fos.write(buf, 0, numread);
					} while (true);

					is.close();
					// Prepares from the downloaded file; because playAfterDownload is true,
					// onPrepared then starts playback.
					doPrepare(file);
					isDownloading = false;
					L.v(getClass(), "download finish");
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ERROR_VIEW);
					isDownloading = false;
					// The partial file is deleted so the next attempt does not mistake it for a
					// cached recording.
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} else {
			// A cached file exists, so it is prepared without touching the network.
			doPrepare(file);
		}
	}

	/**
	 * 播放view
	 */
	private void setPlayingView() {
		L.v(getClass(), "playing view");
		// The animation resource is set as the icon's drawable each time, then fetched back and
		// started.
		imageViewPlay.setImageResource(R.anim.record_play_anim);
		mAnimationDrawable = (AnimationDrawable) imageViewPlay.getDrawable();
		mAnimationDrawable.start();

		pbar_loader.setVisibility(View.GONE);
		imageViewPlay.setVisibility(View.VISIBLE);
		viewPlay.setEnabled(true);
	}

	/**
	 * 错误view
	 */
	private void setErrorView() {
		L.v(getClass(), "error view");
		imageview_error.setVisibility(View.VISIBLE);
		// The play icon stays visible and the tap area is re-enabled, so the user can tap again to
		// retry.
		imageViewPlay.setVisibility(View.VISIBLE);
		pbar_loader.setVisibility(View.GONE);
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		viewPlay.setEnabled(true);
	}

	/**
	 * 加载中view
	 */
	private void setLoadingView() {
		L.v(getClass(), "loading view");
		imageview_error.setVisibility(View.GONE);
		imageViewPlay.setVisibility(View.GONE);
		pbar_loader.setVisibility(View.VISIBLE);
		// The tap area is disabled while loading, so taps during a download are ignored.
		viewPlay.setEnabled(false);
	}

	/**
	 * 准备状态view
	 */
	private void setStopView() {
		L.v(getClass(), "stop view");
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		viewPlay.setEnabled(true);
		pbar_loader.setVisibility(View.GONE);
		imageViewPlay.setVisibility(View.VISIBLE);
		imageview_error.setVisibility(View.GONE);
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the view, so view
	 * changes run there whichever thread posted the code.
	 */
	private class BubbleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PREPARE_VIEW:
				setLoadingView();
				break;
			case START_VIEW:
				setPlayingView();
				break;
			case STOP_VIEW:
				setStopView();
				break;
			case ERROR_VIEW:
				setErrorView();
				break;
			}
		}
	}
}
