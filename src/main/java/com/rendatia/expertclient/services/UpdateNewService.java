/*
 * Downloads the file named by the Intent's path extra to a fixed place on external storage, then
 * opens the package installer on it. As an IntentService, it handles queued requests one at a time
 * on a worker thread, so two of its downloads never write the file at the same moment.
 */
package com.rendatia.expertclient.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本（Intent的"path"为下载地址），下载完成后打开安装
 */
public class UpdateNewService extends IntentService {

	public UpdateNewService() {
		super("UpdateNewService");
	}

	/** 新版本安装包的保存位置 */
	public static File getApkFile() {
		return new File(Environment.getExternalStorageDirectory(), "bh/update/expertclient.apk");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = getApkFile();
		try {
			// Creates the update folder first, because FileOutputStream fails when the parent
			// folder does not exist.
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("path")).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[4096];
				for (int len; (len = in.read(buf)) != -1;) {
					out.write(buf, 0, len);
				}
			} finally {
				// Runs after try-with-resources has closed both streams, whether the copy finished
				// or threw.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("UpdateNewService", "下载失败", e);
			// Any failure, including a missing path extra that turns into a null URL, returns
			// before the installer is started.
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is required because startActivity is called from a Service rather than an
		// Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
