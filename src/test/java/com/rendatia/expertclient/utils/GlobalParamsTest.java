/*
 * Logs a doctor in through LoginService, clears the in-memory user as a new start would, and
 * checks that GlobalParams gives back the stored doctor, with the account trimmed and the password
 * kept encoded, until loginOut ends the login.
 */
package com.rendatia.expertclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rendatia.expertclient.model.User;
import com.rendatia.expertclient.services.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What LoginService stores is what the app knows of the doctor on its next start. */
@RunWith(RobolectricTestRunner.class)
public class GlobalParamsTest {

	@Test
	public void storedLoginIsKnownAgainUntilLogout() {
		LoginService service = new LoginService();
		service.login(" doctor01 ", "密码pw1", "张医生", "http://host/a.jpg", "内科");
		// Without this the getUser below could pass on memory alone; clearing it makes the checks
		// read what login stored.
		GlobalParams.getInstance().setUser(null); // a new start: nothing in memory

		User user = GlobalParams.getInstance().getUser();
		assertTrue(GlobalParams.getInstance().isLoggedIn());
		// The account was given with spaces around it, and the stored one has them trimmed.
		assertEquals("doctor01", user.getAccount());
		assertEquals("张医生", user.getName());
		assertEquals("内科", user.getDoctorDepart());
		assertEquals("密码pw1", service.getPwd());
		assertNotEquals("密码pw1", user.getPwd()); // kept encoded
		// Decoding must give back the exact text, Chinese characters included.
		assertEquals("密码pw1", SimpleCrypto.decodePws(user.getPwd()));
		assertTrue(service.localLogin("doctor01", "密码pw1"));
		assertFalse(service.localLogin("doctor01", "密码pw2"));

		service.loginOut();
		// Cleared again so that isLoggedIn has to go by what loginOut left stored.
		GlobalParams.getInstance().setUser(null);
		assertFalse(GlobalParams.getInstance().isLoggedIn());
	}
}
