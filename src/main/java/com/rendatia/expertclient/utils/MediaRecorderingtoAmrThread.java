/*
 * Worker thread that decodes a Base64 voice string, writes it to a file under the voice folder,
 * and then reports either the file path or an error to an optional handler.
 */
package com.rendatia.expertclient.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把base64的语音存为amr文件，完成后交出文件路径
 */
public class MediaRecorderingtoAmrThread extends Thread {

	private String base64Voice;
	private String name;
	private MediaRecorderingHandler handler;

	public MediaRecorderingtoAmrThread(String base64Voice, String name, MediaRecorderingHandler handler) {
		this.base64Voice = base64Voice;
		this.name = name;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The name becomes the file's base name, so reusing a name overwrites the earlier file.
		File file = new File(ImDoctorUtil.IMPT_VOICE_PATH + name + ImDoctorUtil.IMPT_VOICE_FILEEND);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(Base64.decode(base64Voice, Base64.DEFAULT));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Both callbacks run on this worker thread, not on the UI thread.
			if (handler != null) {
				handler.onRecordSaveError();
			}
			return;
		}
		if (handler != null) {
			handler.onNewFile(file.getPath());
		}
	}
}
