/*
 * Supplies the shared machinery for hold-to-record screens. myThread starts a timer thread that
 * adds 0.2 s per tick to the static recodeTime, samples the recorder's amplitude into voiceValue
 * and posts both back to recordHandler. On the main thread, the handler moves the level bar in the
 * voice dialog, or stops the recording once maxTime is reached and broadcasts ACTION_STOP_RECORD.
 * The static RECODE_STATE is shared by every recording screen and controls the timer loop, so
 * whoever ends a recording must change it. playRecord and stopPlayRecord toggle playback of a file
 * and swap the tapped icon for an animation. onDestroy stops whatever is still running.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;

import java.io.File;

/**
 * 录音界面基类：按住录音、录音提示框、计时与音量、超时停止、播放录音。
 * The subclasses drive the recorder from their own touch listeners (DOWN starts, UP/CANCEL
 * stops) and read the shared state below.
 */
public abstract class RecordBaseActivity extends BaseActivity {

	/** 录音状态：未录音 */
	public static final int RECORD_NO = 0;
	/** 录音状态：录音中 */
	public static final int RECORD_ING = 1;
	/** 录音状态：录音结束 */
	public static final int RECODE_ED = 2;
	/** Same state as RECODE_ED, under the spelling ChatActivity uses. */
	public static final int RECORD_ED = RECODE_ED;

	/** 当前录音状态，所有录音界面共用 */
	public static int RECODE_STATE = RECORD_NO;

	/** 最短录音时长（秒），短于它的录音被丢弃 */
	public static final float MIN_TIME = 1.0f;

	/** 本次录音已录时长（秒），由计时线程累加 */
	public static volatile float recodeTime = 0.0f;

	/** 当前音量（录音器的最大振幅），由计时线程更新 */
	public static volatile double voiceValue = 0.0;

	/** 超时停止时发出的广播 */
	public static final String ACTION_STOP_RECORD = "com.fendalin.aixue.stps.app.ui.action.STOP_RECORD";

	/** 计时线程的步长（毫秒） */
	private static final int TICK = 200;
	/** MediaRecorder.getMaxAmplitude() 的最大值，用于音量条 */
	private static final int MAX_AMPLITUDE = 32767;

	/**
	 * Posted after every tick to refresh the level bar.
	 */
	private static final int MSG_VOICE_LEVEL = 1;
	/**
	 * Posted once, when the timer finds the limit has been reached.
	 */
	private static final int MSG_MAX_TIME = 2;

	/**
	 * Set by the subclass before recording. The timer thread reads its amplitude and stopAtMaxTime
	 * and onDestroy stop it.
	 */
	protected RecordBase recorder;
	/** 录音提示框 */
	protected Dialog dialog;
	/** 计时线程，松手时由子类中断 */
	protected Thread timeThread;
	/** 按下录音键时手指的 Y 坐标，用来判断是否滑动取消 */
	protected float downY;

	/** 最长录音时长（秒），默认 90 秒 */
	private int maxTime = 90;

	private TextView mVoiceHint;
	private ProgressBar mVoiceLevel;

	/**
	 * Only one player at a time, so starting a new playback always stops the previous one.
	 */
	private MediaPlayer mPlayer;
	private ImageView mPlayView;
	/**
	 * The icon the view had before playback, restored by stopPlayRecord.
	 */
	private Drawable mPlayViewDrawable;

	/**
	 * Timer ticks and the time-limit stop come back here on the main thread. BaseActivity's own
	 * handler is left to the subclasses' updateUI.
	 */
	private final Handler recordHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_VOICE_LEVEL:
					setVoiceLevel();
					break;
				case MSG_MAX_TIME:
					stopAtMaxTime();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置最长录音时长（秒）
	 */
	protected void setMaxTime(int sec) {
		this.maxTime = sec;
	}

	/**
	 * 文件是否存在；null 视为不存在
	 */
	protected boolean isExist(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 录音提示框：0 正在录音，1 松开手指取消录音，2 正在录音（聊天，上滑取消发送）
	 */
	protected void showVoiceDialog(int type) {
		// The dialog is built once and reused, so later calls only change the hint text.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.common_alert_dialog_theme);
			dialog.setContentView(R.layout.dialog_record_voice);
			dialog.setCancelable(false);
			mVoiceHint = (TextView) dialog.findViewById(R.id.tv_record_hint);
			mVoiceLevel = (ProgressBar) dialog.findViewById(R.id.pbar_record_level);
			mVoiceLevel.setMax(MAX_AMPLITUDE);
		}
		switch (type) {
			case 1:
				mVoiceHint.setText("松开手指，取消录音");
				break;
			case 2:
				mVoiceHint.setText("正在录音，手指上滑取消发送");
				break;
			default:
				mVoiceHint.setText("正在录音…");
				break;
		}
		// The level is reset only when the dialog is newly shown, so switching the hint in the
		// middle of a recording keeps the current level.
		if (!dialog.isShowing()) {
			mVoiceLevel.setProgress(0);
			dialog.show();
		}
	}

	/**
	 * 录音时间太短提示
	 */
	protected void showWarnToast() {
		T.showToast(this, "录音时间太短！");
	}

	/**
	 * 开启计时线程：累加 recodeTime，读取音量，到达最长时长时停止录音。
	 */
	protected void myThread() {
		// Must be reset before the thread starts, because the limit check reads it at once.
		recodeTime = 0.0f;
		timeThread = new Thread(recordTimer);
		timeThread.start();
	}

	private final Runnable recordTimer = new Runnable() {
		@Override
		public void run() {
			// The loop ends as soon as anyone moves the shared state away from RECORD_ING.
			while (RECODE_STATE == RECORD_ING) {
				// The limit is checked before sleeping, so the stop is posted on the first pass
				// after recodeTime reaches maxTime. With the 90 s default and 0.2 s ticks, that is
				// after about 450 ticks.
				if (recodeTime >= maxTime) {
					recordHandler.sendEmptyMessage(MSG_MAX_TIME);
					return;
				}
				try {
					Thread.sleep(TICK);
				} catch (InterruptedException e) {
					// Interrupted by the subclass when the finger is lifted.
					return;
				}
				// Adds 0.2 per tick, so MIN_TIME of 1.0 needs at least five ticks.
				recodeTime += TICK / 1000f;
				// The state is checked again because the finger may have been lifted during the
				// sleep, and the recorder should not be read after it has stopped.
				if (RECODE_STATE == RECORD_ING && recorder != null) {
					voiceValue = recorder.getAmplitude();
					recordHandler.sendEmptyMessage(MSG_VOICE_LEVEL);
				}
			}
		}
	};

	private void setVoiceLevel() {
		if (mVoiceLevel != null && dialog != null && dialog.isShowing()) {
			// Clamped so that an amplitude above the bar's maximum still shows as full.
			mVoiceLevel.setProgress((int) Math.min(voiceValue, MAX_AMPLITUDE));
		}
	}

	/**
	 * The time limit is reached while the finger is still down: the recording is stopped here, so
	 * the later UP finds no recording in progress, and the screens listening for STOP_RECORD pick
	 * up the file.
	 */
	private void stopAtMaxTime() {
		// The finger may already have been lifted, with the recording stopped, before this message
		// arrived.
		if (RECODE_STATE != RECORD_ING) {
			return;
		}
		// The state is set before stopping, so the timer loop and the later UP both see the
		// recording as finished.
		RECODE_STATE = RECODE_ED;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (recorder != null) {
			recorder.stop();
		}
		// Clears the volume so that the next recording's bar starts from zero.
		voiceValue = 0.0;
		L.d(getClass(), "录音达到最长时长：" + maxTime + "秒");
		sendBroadcast(new Intent(ACTION_STOP_RECORD));
	}

	/**
	 * 播放录音；正在播放时再点一次则停止。播放时 view 显示播放动画。
	 */
	protected void playRecord(ImageView view, String path) {
		// Any running playback is stopped first. Tapping the same view only stops it, while
		// tapping another view goes on to play the new file.
		if (mPlayer != null) {
			boolean sameView = (view == mPlayView);
			stopPlayRecord();
			if (sameView) {
				return;
			}
		}
		if (!isExist(path)) {
			T.showToast(this, "录音文件不存在！");
			return;
		}
		// Each playback uses a new player. prepare() runs synchronously, so start() can follow
		// immediately.
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// At the end of the file, the player is released and the icon restored.
					stopPlayRecord();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// At this point mPlayView has not been set yet, so only the player is released.
			stopPlayRecord();
			T.showToast(this, "播放录音失败！");
			return;
		}
		// The view is remembered only after playback has really started.
		mPlayView = view;
		if (view != null) {
			// The current icon is saved so stopPlayRecord can put it back.
			mPlayViewDrawable = view.getDrawable();
			view.setImageResource(R.anim.record_play_anim);
			if (view.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) view.getDrawable()).start();
			}
		}
	}

	private void stopPlayRecord() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Released in every case, so the next playRecord never sees an old player.
			mPlayer.release();
			mPlayer = null;
		}
		if (mPlayView != null) {
			if (mPlayView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) mPlayView.getDrawable()).stop();
			}
			mPlayView.setImageDrawable(mPlayViewDrawable);
			mPlayView = null;
			mPlayViewDrawable = null;
		}
	}

	@Override
	public void onDestroy() {
		// Drops any pending level or limit message, so stopAtMaxTime cannot run after the screen
		// has closed.
		recordHandler.removeCallbacksAndMessages(null);
		if (timeThread != null) {
			// Wakes the timer thread from its sleep so that it returns at once.
			timeThread.interrupt();
		}
		// A recording still running when the screen closes is stopped and the shared state reset,
		// so the next recording screen can start.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			if (recorder != null) {
				recorder.stop();
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		stopPlayRecord();
		super.onDestroy();
	}
}
