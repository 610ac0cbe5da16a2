/*
 * Records microphone audio to an AMR-NB file with one MediaRecorder at a time. start does nothing
 * while a recording is active, and stop releases the recorder so start can run again.
 */
package com.rendatia.expertclient.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音（AMR格式）
 */
public class SoundMeter {

	private MediaRecorder mRecorder;

	/**
	 * 开始录音到文件
	 */
	public void start(String fileName) {
		if (mRecorder != null) {
			return;
		}
		try {
			new File(fileName).createNewFile();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(fileName);
			// Source, format, encoder and output file must be set in this order before prepare, or
			// MediaRecorder throws.
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			stop();
		}
	}

	/**
	 * 结束录音
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				// stop can throw when no valid audio was recorded; the recorder is released and
				// cleared anyway.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 离开界面时结束录音
	 */
	public void pause() {
		stop();
	}
}
