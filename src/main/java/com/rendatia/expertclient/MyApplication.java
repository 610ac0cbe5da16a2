/*
 * Keeps the running application in a static field, sets up the image loader with default settings
 * at start, and describes the app to its plugin base class by its name and package.
 */
package com.rendatia.expertclient;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rendatia.im.doctor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：保存实例，初始化图片加载
 */
public class MyApplication extends PluginAplication<String, String> {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		// Must run before any screen calls displayImage on the shared loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	@Override
	public Map<String, String> getDesciption() {
		Map<String, String> desciption = new HashMap<String, String>();
		desciption.put("name", getString(R.string.app_name));
		desciption.put("package", getPackageName());
		return desciption;
	}
}
