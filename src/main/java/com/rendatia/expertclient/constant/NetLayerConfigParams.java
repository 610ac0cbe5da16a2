/*
 * Holds the network endpoints used by the client. DataRequest posts every request to BASE_URL. The
 * other four are query URLs ending in "?" or "=", so a value can be appended.
 */
package com.rendatia.expertclient.constant;

public class NetLayerConfigParams {
	public static String BASE_URL = "https://mobile-service.example:443/smart/mobile/";
	public static String CONTENT_TYPE = "application/json";
	
	public static String BASE_URL_TARGET_TEST_LIST = "http://172.16.1.31:8080/levdoo_km/service/search/getClassifyByKeyId?";
	public static String BASE_URL_TARGET_TEST_DETAIL = "http://172.16.1.31:8080/levdoo_km/service/search/getScheme?";
	public static String BASE_URL_TARGET_DISEASE_LIST = "http://172.16.1.31:8080/levdoo_km/service/search/getTempletGroupList?keyWordsId=153251";
	public static String BASE_URL_TARGET_TREAT_DATA = "http://172.16.1.31:8080/levdoo_km/service/search/getTemplet?rootids=";
}
