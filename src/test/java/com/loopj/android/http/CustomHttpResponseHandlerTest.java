/*
 * Runs a local com.sun HttpServer on a free port and posts JSON through AsyncHttpClient with a
 * CustomHttpResponseHandler for ReturnInfo, checking which callback the handler picks. A 200 JSON
 * reply goes to onSuccess as a parsed ReturnInfo, and a 500 reply with errorCode and errorMessage
 * goes to onErrorCodeError. A 200 reply that is not JSON goes to onHttpError. The server chooses
 * its reply from the actionCode in the raw request body and records the Content-Type and body in
 * fields for the assertions. Each callback fills a one-element array, which waitFor polls while
 * idling the main looper so queued callbacks run.
 */
package com.loopj.android.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rendatia.expertclient.http.ReturnInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A JSON request goes out through AsyncHttpClient and its answer comes back through the handler. */
@RunWith(RobolectricTestRunner.class)
public class CustomHttpResponseHandlerTest {
	private HttpServer server;
	private String url;
	private String contentType;
	private String body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the url is built from the port actually
		// bound; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				body = read(exchange.getRequestBody());
				// Matching is on the raw body text. The echo action gets a 200 JSON ReturnInfo,
				// garbled gets a 200 HTML page, and any other action gets a 500 carrying errorCode
				// 404 and a message.
				boolean known = body.contains("\"actionCode\":\"echo\"");
				boolean garbled = body.contains("\"actionCode\":\"garbled\"");
				String reply = garbled ? "<html>busy</html>" : known ? "{\"flag\":0,\"errorInfo\":\"\",\"mainData\":\"[1,2]\"}"
						: "{\"errorCode\":404,\"errorMessage\":\"unknown action\"}";
				byte[] bytes = reply.getBytes("UTF-8");
				// The length is the UTF-8 byte count, not the character count, so multi-byte
				// replies would still be framed correctly.
				exchange.sendResponseHeaders(known || garbled ? 200 : 500, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void jsonRequestReachesOnSuccessAsReturnInfo() throws Exception {
		// The array lets the anonymous handler hand its result back; it stays null until the
		// callback runs.
		final ReturnInfo[] got = new ReturnInfo[1];
		RequestParams params = new RequestParams(RequestParams.ParamsType.JSON);
		params.put("Json", "{\"actionType\":\"test\",\"actionCode\":\"echo\",\"word\":\"问诊\"}");
		new AsyncHttpClient().post(RuntimeEnvironment.getApplication(), url, null, params, "application/json",
				new CustomHttpResponseHandler<ReturnInfo>(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						got[0] = response;
					}
				});
		waitFor(got);
		assertEquals(0, got[0].getFlag());
		// mainData arrives as the string "[1,2]", not as a parsed array.
		assertEquals("[1,2]", got[0].getMainData());
		assertEquals("application/json", contentType);
		// The test expects the request body to be the JSON text itself, parsed directly, with the
		// Chinese word intact after the UTF-8 round trip.
		assertEquals("问诊", new JSONObject(body).getString("word"));
	}

	@Test
	public void errorBodyReachesOnErrorCodeError() throws Exception {
		final String[] got = new String[1];
		RequestParams params = new RequestParams(RequestParams.ParamsType.JSON);
		params.put("", "{\"actionType\":\"test\",\"actionCode\":\"nothing\"}");
		new AsyncHttpClient().post(RuntimeEnvironment.getApplication(), url, null, params, "application/json",
				new CustomHttpResponseHandler<ReturnInfo>(ReturnInfo.class) {
					@Override
					public void onErrorCodeError(int errorCode, String errorMessage) {
						got[0] = errorCode + " " + errorMessage;
					}
				});
		waitFor(got);
		// Both values come from the JSON body of the 500 reply.
		assertEquals("404 unknown action", got[0]);
	}

	@Test
	public void successAnswerThatIsNotJsonReachesOnHttpError() throws Exception {
		final String[] got = new String[1];
		RequestParams params = new RequestParams(RequestParams.ParamsType.JSON);
		params.put("Json", "{\"actionType\":\"test\",\"actionCode\":\"garbled\"}");
		new AsyncHttpClient().post(RuntimeEnvironment.getApplication(), url, null, params, "application/json",
				new CustomHttpResponseHandler<ReturnInfo>(ReturnInfo.class) {
					@Override
					public void onHttpError(int errorCode, String message) {
						got[0] = errorCode + " " + message;
					}
				});
		waitFor(got);
		// A 200 status alone is not enough: a body that does not parse as JSON goes to onHttpError
		// with code -3 and the raw text as the message.
		assertEquals("-3 <html>busy</html>", got[0]);
	}

	private static void waitFor(Object[] got) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s. On timeout it returns quietly and the assertion
		// that follows fails instead.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// read returns -1 at end of stream; the loop also stops on 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
