/*
 * Shows a bitmap that the user can zoom and drag with gestures, handled by a PhotoViewAttacher
 * bound to this view.
 */
package com.rendatia.expertclient.model.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放、拖动的图片
 */
public class DragImageView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示图片并可用手势缩放、拖动 */
	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
		// The attacher is created only once; later bitmaps just call update so it follows the new
		// drawable.
		if (mAttacher == null) {
			mAttacher = new PhotoViewAttacher(this);
		} else {
			mAttacher.update();
		}
	}
}
