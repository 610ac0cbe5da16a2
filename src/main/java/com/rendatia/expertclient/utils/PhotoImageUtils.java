/*
 * Helpers for camera and gallery images: build a crop Intent, turn a gallery Uri into a file path,
 * shrink a bitmap, and encode a bitmap as Base64 JPEG.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 拍照、相册图片的处理
 */
public class PhotoImageUtils {

	public static boolean hasSdcard() {
		return ImDoctorUtil.hasSdcard();
	}

	/**
	 * 剪裁图片的Intent，剪裁结果在返回的data中
	 */
	public static Intent startPhotoZoom(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// With return-data set, the crop action returns its result as a bitmap in the result
		// Intent's extras rather than as a file.
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 相册图片uri对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path; any other Uri is looked up through the DATA column of
		// the content resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// When the query gives no cursor, the Uri's own path is returned instead.
			return uri.getPath();
		}
		try {
			// Returns null when the query matches no row; the cursor is closed on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 压缩图片：质量压到100K以内，尺寸不超过800x480
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Lowers quality in steps of 10 from 100 until the JPEG is at most 100 KB or quality
		// reaches 10. For example, if 90 gives 120 KB and 80 gives 95 KB, it stops at 80; at 10 it
		// stops even if the file is still larger.
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The sample size from ImDoctorUtil.getSampleSize for a 480x800 target is cast to int and
		// kept at least 1. The result is a new bitmap decoded from the compressed bytes, and the
		// input bitmap is left unchanged.
		options.inSampleSize = Math.max(1, (int) ImDoctorUtil.getSampleSize(image.getWidth(), image.getHeight(), 480, 800));
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
	}

	/**
	 * 图片转为base64文字（JPEG）
	 */
	public static String BitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
