/*
 * Shows a loading dialog at the top centre of the screen, made from the loading_toast layout with
 * a title and an image. start() shows the dialog and runs the image's frame animation if it has
 * one. stop() dismisses it and stops that animation, so stop() is meant to follow start().
 * Touching outside the dialog does not close it.
 */
package com.rendatia.expertclient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

public class LoadingToast {

	private AnimationDrawable ad;
	private Dialog dialog;
	private View view;
	private ImageView iv;
	private TextView tv;

	public LoadingToast(Context mContext, String title) {
		// Inflated without a parent, because the view becomes the whole content of the dialog
		// below.
		view = LayoutInflater.from(mContext).inflate(R.layout.loading_toast,
				null);
		iv = (ImageView) view.findViewById(R.id.toast_rolling);
		tv = (TextView) view.findViewById(R.id.toast_title);
		tv.setText(title);
		dialog = new Dialog(mContext, R.style.ToastDialog); // 创建自定义样式dialog
		dialog.setContentView(view); // 设置布局

		dialog.setCanceledOnTouchOutside(false); // 点击屏幕不消失
		// window设置
		Window dialogWindow = dialog.getWindow();
		// Window attributes are edited and written back, because changing lp alone does not update
		// the window.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.verticalMargin = 15f;
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // 顶部水平居中
		dialogWindow.setAttributes(lp);
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	public void start() {
		dialog.show();
		// The image's drawable is cast to AnimationDrawable; a missing drawable leaves ad null, so
		// no animation is started.
		ad = (AnimationDrawable) iv.getDrawable();
		if (ad != null) {
			ad.start();
		}

	}

	public void stop() {
		dialog.dismiss();
		// ad is non-null only after start() found an animation, so a stop() without start() just
		// dismisses.
		if (ad != null) {
			ad = (AnimationDrawable) iv.getDrawable();
			ad.stop();
			ad = null;
		}
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		if(dialog != null){
			dialog.setOnCancelListener(listener);
		}
	}

}
