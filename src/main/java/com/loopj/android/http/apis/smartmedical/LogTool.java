/*
 * Writes error-level logs only while the public static DEBUG flag is true.
 */
package com.loopj.android.http.apis.smartmedical;

import android.util.Log;

/**
 * 日志工具
 */
public class LogTool {
	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
