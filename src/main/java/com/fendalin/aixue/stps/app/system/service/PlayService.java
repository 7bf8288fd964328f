/*
 * Plays lesson audio files in the background, driven by broadcasts with the action
 * "com.android.mediaService" whose "action" extra picks play, pause, continue, stop or seek.
 * onStart creates the shared MediaPlayer and registers the receiver, so no command is handled
 * before the service has been started. While a file plays, a Timer posts the current position to
 * LessonRead.seekBarHandler every 500 ms. Completion closes the file stream, cancels that Timer
 * and broadcasts "onplaycompleted". player, fis and timer are shared by all handlers and set to
 * null when released, so the handlers check them before use.
 */
package com.fendalin.aixue.stps.app.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放服务类。
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener {

	public static final String ACTION = "com.android.mediaService";
	private MediaPlayer player;
	/**
	 * Kept open while the track plays because the player reads through its file descriptor;
	 * onCompletion closes it.
	 */
	private FileInputStream fis;
	/**
	 * Cancelled and nulled by stop and reset, since a cancelled Timer cannot schedule again; play
	 * creates a new one when it finds null.
	 */
	private Timer timer = new Timer();

	/**
	 * 播放
	 */
	public static final String PLAY = "com.fendalin.aixue.stps.app.ui.lesson.PLAY";
	/**
	 * 暂停
	 */
	public static final String PAUSE = "com.fendalin.aixue.stps.app.ui.lesson.PAUSE";
	/**
	 * 继续
	 */
	public static final String CONTIUNING = "com.fendalin.aixue.stps.app.ui.lesson.CONTIUNING";

	/**
	 * 停止
	 */
	public static final String STOP = "com.fendalin.aixue.stps.app.ui.lesson.STOP";

	/**
	 * 调整位置
	 */
	public static final String SEEK = "com.fendalin.aixue.stps.app.ui.lesson.SEEK";

	/**
	 * Non-null once the receiver has been registered; onStart uses it to unregister before
	 * registering again.
	 */
	IntentFilter filter = null;

	/**
	 * 广播接收器
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			L.d(getClass(), "action：" + intent.getAction());
			// Every command arrives under one action, with the real command in the "action" extra;
			// the command values all differ, so at most one branch below runs.
			if (ACTION.equals(intent.getAction())) {
				String action = intent.getStringExtra("action");
				L.d(getClass(), "action2：" + action);
				if (action.equals(PAUSE)) {
					pause();
				}
				if (action.equals(PLAY)) {
					String path = intent.getStringExtra("path");
					L.d(getClass(), "mp3文件路径:" + path);
					if (path != null && path.trim() != null) //路径不为空
					{
						play(path);
					}
				}
				if (action.equals(CONTIUNING)) {
					continuePlay();
				}
				if (action.equals(STOP)) {
					stop();
				}
				if (action.equals(SEEK)) {
					// The position is in milliseconds, as MediaPlayer.seekTo expects; a missing
					// extra gives 0, which the seek ignores.
					int posiztion = intent.getIntExtra("posiztion", 0);
					playerToPosiztion(posiztion);
				}
			}
		}
	};

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (player == null) {
			player = new MediaPlayer();
		}
		player.setOnSeekCompleteListener(this);
		// Repeated startService calls run onStart again, and unregistering first keeps the
		// receiver registered only once.
		if (filter != null) {
			PlayService.this.unregisterReceiver(receiver);
		}
		filter = new IntentFilter(ACTION);
		PlayService.this.registerReceiver(receiver, filter);
		L.d(getClass(), "注册广播接收器！");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void playerToPosiztion(int posiztion) {
		// STOP (sent when the lesson ends) releases the player; a seek after it has nothing to move.
		if (player != null && posiztion > 0 && posiztion < player.getDuration()) {
			player.seekTo(posiztion);
		}
	}

	private void play(String path) {
		if (player == null) {
			player = new MediaPlayer();
		}

		try {
			if (player.isPlaying()) {
				player.stop();
			}
			// reset returns the player to its idle state, which setDataSource requires even after
			// a previous track.
			player.reset();
			File file = new File(path);
			fis = new FileInputStream(file);
			player.setDataSource(fis.getFD());
			// prepare blocks until the file is ready, so start and getDuration right after it see
			// a loaded track.
			player.prepare();
			player.start();
			player.setOnCompletionListener(this);
			if (timer == null) {
				timer = new Timer();
			}
			// First tick after 5 ms, then every 500 ms; each sends what = -1 with the position
			// under "posiztion" for the seek bar.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					int posiztion = player.getCurrentPosition();
					Bundle bundle = new Bundle();
					bundle.putInt("posiztion", posiztion);
					Message msg = new Message();
					msg.what = -1;
					msg.setData(bundle);
					LessonRead.seekBarHandler.sendMessage(msg);
				}
			}, 5, 500);
			LessonRead.setCurrentTime(player.getDuration());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			// release frees the player, and nulling it makes the next play create a new one.
			player.release();
			player = null;
		}
	}

	private void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	private void continuePlay() {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (player.isPlaying()) {
			player.start();
		}
	}

	/**
	 * Runs on completion: notifies listeners through the "onplaycompleted" broadcast and stops the
	 * position ticks, while the player itself stays allocated.
	 */
	private void reset() {
		Intent i = new Intent("onplaycompleted");
		PlayService.this.sendBroadcast(i);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onStart.
		unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		reset();
	}

}
