/*
 * Records microphone audio into one file under PathUtils.getRecordPath(). The constructor turns
 * the given name into that absolute path and creates its folder. start configures the single
 * MediaRecorder and begins writing, getAmplitude can be polled while recording, and stop ends and
 * releases the recorder, so each instance records once.
 */
package com.fendalin.aixue.stps.app.ui.base;

import android.media.MediaRecorder;

import com.fendalin.aixue.stps.app.file.PathUtils;

import java.io.File;
import java.io.IOException;

public class RecordBase{

	
	private final MediaRecorder recorder = new MediaRecorder();
	private final String path;
	private static int SAMPLE_RATE_IN_HZ = 8000;

	public RecordBase(String path) {
		this.path = sanitizePath(path);
		
		File file = new File(this.path).getParentFile();
		if(!file.exists()){
			file.mkdirs();
		}
	}

	/**
	 * 相对路径 转 MP3 格式的 绝对路径
	 */
	private String sanitizePath(String path) {
		// For example, "abc" becomes getRecordPath() + "/abc.mp3", while "a/b.amr" keeps its
		// extension and becomes getRecordPath() + "/a/b.amr".
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (!path.contains(".")) {
			path += ".mp3";
		}
		return PathUtils.getRecordPath() + path;
	}

	/**
	 * 开始录音
	 */
	public void start() {

		File dir = new File(path).getParentFile();
		// If the folder is missing and cannot be created, returns without recording.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}

		try {
			// MediaRecorder requires this order: source before format, format before encoder, then
			// output file, prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException e) {
			// Also a busy microphone: start() then throws a plain RuntimeException. No file is
			// written, so the caller's check after stop() reports the failed recording.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public void stop() {
		try {
			// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded; it is
			// caught here.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released even when stop throws, so this recorder cannot be started again.
			recorder.release();
		}
	}

	/**
	 * 当前最大振幅，出错时为 0
	 */
	public double getAmplitude() {
		try {
			// getMaxAmplitude throws when the recorder is not recording; that case yields 0.
			return recorder != null ? recorder.getMaxAmplitude() : 0;
		} catch (Exception e) {
			return 0.0;
		}
	}
}
