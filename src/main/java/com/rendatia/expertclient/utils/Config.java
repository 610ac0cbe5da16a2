/*
 * Holds app-wide settings and reads the update manifest. The manifest URL is the network base URL
 * plus version.xml, and mapFromXmlString flattens the fetched XML into pairs of element name and
 * text.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.rendatia.expertclient.constant.NetLayerConfigParams;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用配置
 */
public class Config {

	/** 调试模式：打印/提示网络返回的内容 */
	public static final boolean DEBUG_MODE = false;

	/** 剪裁后图片的保存位置 */
	public static final String TARGET_HEADERBG_IMAGE_FILE_PATH = "file://"
			+ Environment.getExternalStorageDirectory().getPath() + "/bh/tmp/crop.jpg";

	/**
	 * 版本信息文件的地址
	 */
	public static String getUpdateUrl() {
		return NetLayerConfigParams.BASE_URL + "version.xml";
	}

	public static int getVersionCode(Context context) {
		return Utils.getVersionCode(context);
	}

	/**
	 * 版本信息XML（如&lt;update&gt;&lt;version&gt;2&lt;/version&gt;...&lt;/update&gt;）各元素的内容，读不出时为null
	 */
	public static HashMap<String, String> mapFromXmlString(String xmlString) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			String name = null;
			// Keeps only non-blank text that sits directly inside the current element. Each end
			// tag clears name, so text after a closing tag is not credited to it. A repeated name
			// keeps its last value; for example, <update><version>2</version><url>u</url></update>
			// gives {version=2, url=u}.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
					map.put(name, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including a null input, returns null rather than a partial map.
			return null;
		}
		return map;
	}
}
