package com.rendatia.expertclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.services.LoginService;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.standin.StandInServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/** Test rule: the stand-in server on a free port, with the app pointed at it. */
public class StandIn extends ExternalResource {
	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		// A free port on each run, seeded from the file relative to the working directory.
		server = StandInServer.start(0, new File("stubs/server/seed.json"));
		// The app's requests go to BASE_URL, so this runs before each test body.
		NetLayerConfigParams.BASE_URL = server.getBaseUrl();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The seeded doctor, logged in as LoginActivity leaves it. */
	public static void loggedIn() {
		// Clears any user an earlier test left before logging in.
		GlobalParams.getInstance().setUser(null);
		new LoginService().login("doctor01", "123456", "张明", "", "内科");
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of about 10ms each, roughly 10s, before failing. The condition is
		// checked right after the looper runs.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
