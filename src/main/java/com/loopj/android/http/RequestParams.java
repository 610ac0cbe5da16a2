/*
 * Collects request parameters in three maps keyed by name: single strings, string lists and upload
 * streams. getEntity turns them into the request body. In JSON mode it sends one stored string as
 * application/json. Otherwise it builds a URL-encoded form when there are no streams, or a
 * multipart body with the text parts first and the file parts after. toString follows the same
 * choice, and remove drops a key from all three maps, since one key can sit in several at once.
 */
package com.loopj.android.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：普通方式为表单（有文件时为multipart）；JSON方式把放入的JSON串作为请求体（application/json）发送
 */
public class RequestParams {
	private static final String ENCODING = "UTF-8";

	public enum ParamsType {
		JSON
	}

	protected ParamsType paramsType;
	protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
	protected ConcurrentHashMap<String, FileWrapper> fileParams = new ConcurrentHashMap<String, FileWrapper>();
	protected ConcurrentHashMap<String, ArrayList<String>> urlParamsWithArray = new ConcurrentHashMap<String, ArrayList<String>>();

	public RequestParams() {
	}

	public RequestParams(ParamsType paramsType) {
		this.paramsType = paramsType;
	}

	public void put(String key, String value) {
		// A null key or value is silently ignored, which also keeps nulls out of the
		// ConcurrentHashMap, since that map rejects them.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// The file is opened here, so a missing file fails at put time, and its name becomes the
		// part's file name.
		put(key, new FileInputStream(file), file.getName());
	}

	public void put(String key, ArrayList<String> values) {
		if (key != null && values != null) {
			urlParamsWithArray.put(key, values);
		}
	}

	public void put(String key, InputStream stream) {
		put(key, stream, null);
	}

	public void put(String key, InputStream stream, String name) {
		put(key, stream, name, null);
	}

	public void put(String key, InputStream stream, String name, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, name, contentType));
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
		fileParams.remove(key);
		urlParamsWithArray.remove(key);
	}

	@Override
	public String toString() {
		// In JSON mode this returns the raw JSON string; otherwise it returns form text such as
		// "a=1&b=2".
		if (paramsType == ParamsType.JSON) {
			return jsonString();
		}
		return getParamString();
	}

	public HttpEntity getEntity() {
		try {
			if (paramsType == ParamsType.JSON) {
				StringEntity entity = new StringEntity(jsonString(), ENCODING);
				entity.setContentType("application/json");
				return entity;
			}
			// Any encoding failure is printed and getEntity returns null.
			if (fileParams.isEmpty()) {
				return new UrlEncodedFormEntity(getParamsList(), ENCODING);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		SimpleMultipartEntity multipart = new SimpleMultipartEntity();
		for (BasicNameValuePair pair : getParamsList()) {
			multipart.addPart(pair.getName(), pair.getValue());
		}
		// left counts down so that only the last file part gets true; for example, with 3 files
		// the counts run 2, 1, 0 and only the third call passes true.
		int left = fileParams.size();
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper file = entry.getValue();
			// A stream put without a name is sent as "nofilename".
			String name = file.fileName == null ? "nofilename" : file.fileName;
			if (file.contentType == null) {
				multipart.addPart(entry.getKey(), name, file.inputStream, --left == 0);
			} else {
				multipart.addPart(entry.getKey(), name, file.inputStream, file.contentType, --left == 0);
			}
		}
		return multipart;
	}

	/** JSON方式：放入的JSON串（只取一个） */
	private String jsonString() {
		// Returns whichever value the map yields first, and ConcurrentHashMap does not iterate in
		// insertion order, so JSON mode expects a single put; with no values it sends "{}".
		for (String value : urlParams.values()) {
			return value;
		}
		return "{}";
	}

	protected List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		for (Map.Entry<String, ArrayList<String>> entry : urlParamsWithArray.entrySet()) {
			// Each list value becomes its own pair under the same key; for example, "ids" with
			// ["1","2"] gives ids=1&ids=2.
			for (String value : entry.getValue()) {
				params.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}
		return params;
	}

	protected String getParamString() {
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	private static class FileWrapper {
		public InputStream inputStream;
		public String fileName;
		public String contentType;

		public FileWrapper(InputStream inputStream, String fileName, String contentType) {
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
