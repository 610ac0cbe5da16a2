/*
 * Callbacks for reporting a new file, captured FFT bytes, recording success, save errors and
 * recording errors.
 */
package com.rendatia.expertclient.utils;

public interface MediaRecorderingHandler {
	public abstract void onNewFile(String nowFilePath);

	public abstract void onFftDataCapture(byte[] bytes);

	public abstract void onRecordSuccess();

	public abstract void onRecordSaveError();

	public abstract void onRecordingError();
}
