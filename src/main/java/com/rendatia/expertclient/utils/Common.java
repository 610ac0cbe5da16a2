/*
 * Gets the current version name by delegating to ImDoctorUtil.getVersion.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;

/**
 * 公共方法
 */
public class Common {

	/** 当前版本名称 */
	public static String getCurrentVersionName(Context context) {
		return ImDoctorUtil.getVersion(context);
	}
}
