/*
 * A set of separate static helpers: dialogs, the JSON wrapper for item values, HTML display text,
 * picking and decoding images, app version lookup, phone number checks and image-loader options.
 * The only shared state is the API level, read once when the class loads.
 */
package com.rendatia.expertclient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rendatia.expertclient.interfaces.OnCusDialogInterface;
import com.rendatia.expertclient.model.mypage.ItemValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Utils {

	/** 当前系统的API版本 */
	public static int currentapiVersion = Build.VERSION.SDK_INT;

	/**
	 * 显示等待框
	 */
	public static Dialog showProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		// Touching outside does not close the dialog, but back still does; the caller owns the
		// returned dialog and must dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示框，按钮文字为空时不显示该按钮
	 */
	public static void showDialog(Context context, String title, String message, String confirm,
			String cancel, final OnCusDialogInterface listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		// A null label leaves the button out, while an empty string still shows one. The listener
		// may be null, and both buttons close the dialog as usual after the callback.
		if (confirm != null) {
			builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onConfirmClick();
					}
				}
			});
		}
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onCancelClick();
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * 取出项目值JSON（{"body":...,"img":[...]}）中的正文，不是JSON时原样返回
	 */
	public static String getItemBody(String itemValueJson) {
		try {
			// Gson gives null for null or empty input, so that case falls through to the raw text,
			// with null turned into "". Plain text that is not JSON throws and is also returned as
			// given. For example, {"body":"x"} gives x, while {"img":[]} comes back unchanged.
			ItemValue value = new Gson().fromJson(itemValueJson, ItemValue.class);
			if (value != null && value.getBody() != null) {
				return value.getBody();
			}
		} catch (JsonSyntaxException e) {
			// 不是JSON
		}
		return itemValueJson == null ? "" : itemValueJson;
	}

	/**
	 * 把正文转为项目值JSON
	 */
	public static String toItemValueJson(String body) {
		ItemValue value = new ItemValue();
		value.setBody(body);
		// Only body is set, and Gson leaves null fields out of its output by default.
		return new Gson().toJson(value);
	}

	/**
	 * 正文放入适合手机显示的网页
	 */
	public static String getHtmlContent(String body) {
		// The body is inserted without escaping, so any markup in it is rendered as HTML.
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>" + body
				+ "</body></html>";
	}

	/**
	 * 网页转为文字，并去掉末尾的空白
	 */
	public static CharSequence trimHtmlTrailingWhiteSpace(String html) {
		CharSequence text = Html.fromHtml(html == null ? "" : html);
		int end = text.length();
		// Html.fromHtml can leave trailing newlines from block tags, and this loop strips them;
		// for example, <p>hi</p> becomes hi.
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.subSequence(0, end);
	}

	/**
	 * 去掉HTML标签
	 */
	public static String delHTMLTag(String html) {
		// Removes every run from < to the next >, then trims; a lone < with no closing > is kept.
		// html must not be null.
		return Pattern.compile("<[^>]+>").matcher(html).replaceAll("").trim();
	}

	/**
	 * 选取并剪裁图片的Intent，结果存入uri
	 */
	public static Intent getImageIntent(String action, Uri uri, int aspectX, int aspectY, int outputX,
			int outputY) {
		Intent intent = new Intent(action);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data off and EXTRA_OUTPUT set, the picker writes the cropped JPEG to uri
		// instead of returning it in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * 读取存储卡上的图片
	 */
	public static Bitmap getImageFromSdcard(String path, Context context) throws FileNotFoundException {
		// A missing file throws FileNotFoundException to the caller, and a file that cannot be
		// decoded gives null; the stream is closed in both cases.
		FileInputStream in = new FileInputStream(new File(path));
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取uri指向的图片
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		// try-with-resources closes the stream, and an IOException while opening or closing
		// returns null.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 应用的版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			// Any lookup failure gives 0, which is lower than any real version code.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 应用的版本名称
	 */
	public static String getAppVersionName(Context context) {
		return ImDoctorUtil.getVersion(context);
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isMobile(String number) {
		// Needs exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits;
		// spaces or a country prefix make it fail.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	/**
	 * 截取不超过maxLen个字
	 */
	public static String getLimitSubstring(String text, int maxLen) {
		// Counts UTF-16 chars, so "abcdef" with a maxLen of 3 gives "abc"; text must not be null.
		return text.length() > maxLen ? text.substring(0, maxLen) : text;
	}

	/**
	 * 图片加载设置：为空和失败时显示的图片
	 */
	public static DisplayImageOptions getDisplayImageOptions(int emptyImage, int failImage) {
		// Memory and disk caching are both on, so the same Uri loaded again can be served from
		// cache.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(emptyImage).showImageOnFail(failImage)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
