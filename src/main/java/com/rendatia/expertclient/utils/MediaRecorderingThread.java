/*
 * Reads a whole file on a background thread, Base64-encodes its bytes and passes the text to a
 * MediaRecorderingHandler. The callbacks run on this worker thread, not the UI thread.
 */
package com.rendatia.expertclient.utils;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件转码线程类
 */
public class MediaRecorderingThread extends Thread {

	private MediaRecorderingHandler handler;
	private String fileName_amr_path;

	/**
	 * 构造函数
	 * 
	 * @param fileName_amr
	 *            要编码成base64的文件路径
	 * @param handler
	 *            MediaRecorderingHandler 接口类
	 */
	public MediaRecorderingThread(String fileName_amr, MediaRecorderingHandler handler) {
		fileName_amr_path = fileName_amr;
		this.handler = handler;
	}

	@Override
	public void run() {
		
		File file = new File(fileName_amr_path);
        FileInputStream fin = null;
        InputStream is = null;
        byte[] data = null;
        try {
            fin = new FileInputStream(file);
            is = new BufferedInputStream(fin);
            int size = is.available();
            
            data = new byte[size];
            is.read(data);
            is.close();
            
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure opening or reading the file reports onRecordSaveError and returns, so
            // onNewFile is not called.
            if (handler != null) {
                handler.onRecordSaveError();
            }
            return;
        }
		
		// DEFAULT flags insert line breaks into the output; onNewFile receives this encoded text,
		// not a file path.
		String encoded = Base64.encodeToString(data, Base64.DEFAULT);
		
		if (handler != null) {
			handler.onNewFile(encoded);
		}

	}
}
