/*
 * Sends the same Login form that LoginActivity builds through DataRequest.getData to the server,
 * then checks the reply for the seeded doctor and for a wrong password. The login helper asserts
 * that the request itself succeeded (ReturnInfo.flag 0), then parses mainData as JSON. Each test
 * then reads the login result from the reply's own "flag".
 */
package com.rendatia.expertclient.data;

import static org.junit.Assert.assertEquals;

import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.http.ReturnInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login form as LoginActivity sends it, through DataRequest, to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
	@Rule
	public StandIn standIn = new StandIn();

	private JSONObject login(String user, String pwd) throws Exception {
		// actionType and actionCode pick the server action; User and Pwd are the credentials.
		List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
		args.add(new BasicNameValuePair("actionType", "Login"));
		args.add(new BasicNameValuePair("actionCode", "Login"));
		args.add(new BasicNameValuePair("User", user));
		args.add(new BasicNameValuePair("Pwd", pwd));
		ReturnInfo result = new DataRequest(RuntimeEnvironment.getApplication()).getData(args);
		// A flag of 0 means the request went through, even when the login itself is refused.
		assertEquals(0, result.flag);
		return new JSONObject(result.mainData);
	}

	@Test
	public void seededDoctorLogsIn() throws Exception {
		JSONObject reply = login("doctor01", "123456");
		assertEquals("0", reply.getString("flag"));
		assertEquals("张明", reply.getString("mainData"));
		// attachData2 is a JSON object stored as a string inside the reply, so it is parsed a
		// second time.
		JSONObject where = new JSONObject(reply.getString("attachData2"));
		assertEquals("内科", where.getString("department"));
		assertEquals("仁大医院", where.getString("hospital"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		JSONObject reply = login("doctor01", "654321");
		// A refused login still returns a reply, with flag "1" and an errorInfo text.
		assertEquals("1", reply.getString("flag"));
		assertEquals("用户名或密码错误", reply.getString("errorInfo"));
	}
}
