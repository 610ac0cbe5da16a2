/*
 * Sends form-encoded POST requests to the configured base URL and unpacks the JSON reply into a
 * ReturnInfo from the http package. getInstance returns one shared instance that keeps the first
 * Context it was given. getData adds the stored hospital name to the caller's parameters and posts
 * them through a client built once by getHttpClient. It reports network, timeout and server
 * failures as toasts posted through a Handler. Separate helpers write a string to a file and read
 * a URL's body as UTF-8 text.
 */
package com.rendatia.expertclient.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.utils.NetworkCheckor;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataRequest {
	
	/**
	 * Created on the first getInstance call. Later calls return it no matter which Context they
	 * pass.
	 */
	private static DataRequest request;
	
	private String baseUrl = NetLayerConfigParams.BASE_URL;
	
	private Context mContext;
	
	private HttpClient client = null;

	/**
	 * Set at the start of each getData request and cleared in its finally block.
	 */
	private HttpPost postMethod;

	public DataRequest(Context c) {

		this.mContext = c;

	}

	/**
	 * Bound to the looper of the thread that constructs this object, so toast runnables posted
	 * through it run on that thread.
	 */
	private Handler handler = new Handler();
	
	public static DataRequest getInstance(Context c) {

		// The Context from the first caller is kept for network checks, preference lookups and
		// toasts.
		if (request == null)
			request = new DataRequest(c);
		return request;
	}

	/** 获取所有网络通信默认的请求参数 */
	private List<BasicNameValuePair> getRequestParams(List<BasicNameValuePair> params) {
		// Adds to the caller's list and returns that same list. For example, a list with one pair
		// leaves with two, the second being hospitalName read from shared preferences.
		BasicNameValuePair nv = new BasicNameValuePair("hospitalName", SharedPreferencesUtils.getHospitalName(mContext));
		params.add(nv);
		return params;
	}

	/**服务请求方法*/
	public com.rendatia.expertclient.http.ReturnInfo getData(List<BasicNameValuePair> params) {

		// The network call blocks the calling thread until a reply arrives or the 10-second
		// timeouts expire.
		com.rendatia.expertclient.http.ReturnInfo ret = new com.rendatia.expertclient.http.ReturnInfo();

		// With no network the request is skipped and the new ReturnInfo is returned with none of
		// its fields filled in.
		if (!NetworkCheckor.checkNetwork(mContext)) {
			handler.post(new Runnable() {  
	            public void run() {    
	            	 Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();  
	            }    
	        });  
		} else {

			try {
				
				Log.v("mzc", " request: " + params);
				postMethod = new HttpPost(baseUrl);
				// The body is encoded as URL-encoded form pairs in UTF-8.
				postMethod.setEntity(new UrlEncodedFormEntity(getRequestParams(params), HTTP.UTF_8));
				HttpResponse response = getHttpClient().execute(postMethod);
				int statusCode = response.getStatusLine().getStatusCode();
				Log.v("mzc", "statusCode = " + statusCode);

				// Only a 200 reply is parsed. The reply must be a JSON object with all six keys,
				// because getInt and getString throw when a key is missing. That exception falls
				// to the generic catch, which sets errorInfo to its message.
				if (response!= null&&statusCode == HttpStatus.SC_OK) {
					
					String result = EntityUtils.toString(response.getEntity(), "utf-8");
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					
					ret.setFlag(obj.getInt("flag"));
					ret.setErrorInfo(obj.getString("errorInfo"));
					ret.setMainData(obj.getString("mainData"));
					ret.setAttachData1(obj.getString("attachData1"));
					ret.setAttachData2(obj.getString("attachData2"));
					ret.setAttachData3(obj.getString("attachData3"));
				
				} else {
					handler.post(new Runnable() {  
			            public void run() {    
			            	 Toast.makeText(mContext, "服务器返回状态错误", Toast.LENGTH_SHORT).show();  
			            }    
			        });  
					// A reply other than 200 gets flag 1 and a fixed error message after the
					// toast.
					ret.setFlag(1);
					System.out.println("error  ==> "+ret.errorInfo);
					ret.setErrorInfo("服务器返回状态错误");
					
				}
			} catch (ConnectTimeoutException e) {
				// Timeouts and unknown hosts only show a toast; the returned ReturnInfo keeps its
				// initial values. These catches must stay ahead of the generic Exception catch to
				// get their own messages.
				handler.post(new Runnable() {  
		            public void run() {    
		            	 Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();  
		            }    
		        });  
			} catch (SocketTimeoutException e) {
				handler.post(new Runnable() {  
		            public void run() {    
		            	 Toast.makeText(mContext, "响应超时", Toast.LENGTH_SHORT).show();  
		            }    
		        });  
			} catch (UnknownHostException e) {
				handler.post(new Runnable() {  
		            public void run() {    
		            	 Toast.makeText(mContext, "当前网络环境较差", Toast.LENGTH_SHORT).show();  
		            }    
		        });  
			} catch (Exception e) {
				// Other IOExceptions get no toast. Every exception reaching here copies its
				// message into errorInfo and leaves flag unchanged.
				if(!(e instanceof IOException)){
					handler.post(new Runnable() {  
			            public void run() {    
			            	 Toast.makeText(mContext, "连接异常", Toast.LENGTH_SHORT).show();  
			            }    
			        });  
				}
				System.out.println("DataRequest Error : " + e);
				ret.setErrorInfo(e.getMessage());
			} finally {
				// Aborting releases any connection the request still holds, whether the call
				// succeeded or failed.
				if (postMethod != null) {
					postMethod.abort();
				}
				postMethod = null;
			}
		}

		return ret;

	}

	public void close() {
	}

	/**
	 * 将String类型的值写入到本地文件中保存
	 */
	public void saveFile(String toSaveString, String filePath) {
		// Creates missing parent directories and the file, then overwrites the content with the
		// string's bytes in the platform default charset. I/O errors are only printed.
		try {
			File saveFile = new File(filePath);
			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());
				dir.mkdirs();
				saveFile.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(saveFile);
			outStream.write(toSaveString.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			int count;
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	public void shutdown() {
	}

	/**
	 * Builds the client on the first call and caches it in the field. All later requests share one
	 * thread-safe connection manager capped at 100 connections, with 10-second connect and read
	 * timeouts.
	 */
	public HttpClient getHttpClient() {
        HttpClient client;
        if (this.client == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // 设置包含体的字符编码
            HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
            // With expect-continue, a request carrying a body sends its headers first and waits
            // for the server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            // 最大连接数
            ConnManagerParams.setMaxTotalConnections(params, 100);
            // 连接超时时间
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            // 请求超时时间
            HttpConnectionParams.setSoTimeout(params, 10000);
            // 连接管理器
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schReg.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 8443));
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            client = this.client = new DefaultHttpClient(conMgr, params);
        } else {
            client = this.client;
        }
        return client;
    }
	
	// 由URL得到字符串
		public String getFileString(String myurl) {
			// Reads the whole body of a plain GET into memory and decodes it as UTF-8. Any failure
			// prints the trace and returns null; getInputStream throws for error statuses, so
			// those also return null.
			URL url = null;
			HttpURLConnection conn = null;
			InputStream inStream = null;
			ByteArrayOutputStream outputStream = null;
			try {

				url = new URL(myurl);// URL对象
				conn = (HttpURLConnection) url.openConnection();// 使用URL打开一个链接
				outputStream = new ByteArrayOutputStream();
				inStream = conn.getInputStream();
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = inStream.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
				}
				return outputStream.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
}
