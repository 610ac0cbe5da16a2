/*
 * Asks the user whether to update. On confirmation it starts UpdateNewService with the download
 * address and shows a short toast.
 */
package com.rendatia.expertclient.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * 版本更新
 */
public class UpdateUtil {

	/**
	 * 提醒用户更新，同意后由UpdateNewService下载新版本
	 */
	public static void tipUserUpdate(final Context context, final String downloadUrl) {
		new AlertDialog.Builder(context).setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(context, UpdateNewService.class);
						// The key must match the one UpdateNewService reads; otherwise that
						// service gets a null address and its download fails.
						updateIntent.putExtra("path", downloadUrl);
						context.startService(updateIntent);
						Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}
}
