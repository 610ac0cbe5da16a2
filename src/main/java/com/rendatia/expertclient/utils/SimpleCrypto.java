/*
 * Turns a password into UTF-8 Base64 with no line breaks and back again. It is reversible
 * encoding, not encryption.
 */
package com.rendatia.expertclient.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 密码的保存编码（可还原）
 */
public class SimpleCrypto {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodePws(String pwd) {
		return Base64.encodeToString(pwd.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decodePws(String encoded) {
		return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
	}
}
