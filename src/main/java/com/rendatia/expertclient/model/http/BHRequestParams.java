/*
 * Request parameters that merge common client fields into every JSON string value before storing
 * it. The string put builds a JSON object holding the app version, platform, source and OS
 * release, then splices it into the start of the caller's JSON text. Every other override passes
 * straight to RequestParams unchanged.
 */
package com.rendatia.expertclient.model.http;

import android.os.Build;

import com.rendatia.expertclient.MyApplication;
import com.rendatia.expertclient.utils.Common;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共客户端参数
 */
public class BHRequestParams extends RequestParams{

    public BHRequestParams(ParamsType paramsType) {
        super(paramsType);
    }

    @Override
    public void put(String key, String value) {
    	// The common object is rebuilt on each call, so the version name and OS release are read
    	// fresh every time a value is stored.
    	JSONObject commonJson = new JSONObject();
		try {
			commonJson.put("version", Common.getCurrentVersionName(MyApplication.getInstance()));//APP版本
			commonJson.put("platform", "Android");//平台标识
			commonJson.put("source", "APP");//来源
			commonJson.put("osVersion", Build.VERSION.RELEASE);//操作系统版本
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// 把公共字段并入JSON值的开头
		String commonValue = commonJson.toString().replace("}", ",");
		// A value of "{}" after trimming takes the common object alone, because splicing would
		// leave a comma right before "}". Any other value has its first "{" replaced and is not
		// trimmed. A value with no "{" is stored unchanged. A null value throws
		// NullPointerException at trim.
		value = value.trim().equals("{}") ? commonJson.toString() : value.replaceFirst("\\{", commonValue);
        super.put(key, value);
    }

    /**
     * This override and those after it only delegate, so files, lists and streams are stored as
     * given and never receive the common fields.
     */
    @Override
    public void put(String key, File file) throws FileNotFoundException {
        super.put(key, file);
    }

    @Override
    public void put(String key, ArrayList<String> values) {
        super.put(key, values);
    }

    @Override
    public void put(String key, InputStream stream, String name) {
        super.put(key, stream, name);
    }

    @Override
    public void put(String key, InputStream stream) {
        super.put(key, stream);
    }

    @Override
    public void put(String key, InputStream stream, String name,
            String contentType) {
        super.put(key, stream, name, contentType);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public HttpEntity getEntity() {
        return super.getEntity();
    }

    @Override
    protected List<BasicNameValuePair> getParamsList() {
        return super.getParamsList();
    }

    @Override
    protected String getParamString() {
        return super.getParamString();
    }

}
