/*
 * Reports true only when external storage is in the MEDIA_MOUNTED state.
 */
package com.rendatia.expertclient.activity.community;

import android.os.Environment;

public class CommunityTools {

	   // 返回true则有sd卡
	   public static boolean hasSdcard() {
	        String state = Environment.getExternalStorageState();
	        if (state.equals(Environment.MEDIA_MOUNTED)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
}
