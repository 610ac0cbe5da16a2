/*
 * Process-wide singleton holding the current doctor and an offline-login flag; getUser fills in
 * the user lazily from saved login data.
 */
package com.rendatia.expertclient.utils;

import com.rendatia.expertclient.model.User;
import com.rendatia.expertclient.services.LoginService;

/**
 * 全局参数：当前登录的医生
 */
public class GlobalParams {

	private static GlobalParams instance;

	private User user;
	// 是否离线登录
	private boolean offlineLogin;

	/**
	 * Synchronized, so concurrent first calls all get the same instance.
	 */
	public static synchronized GlobalParams getInstance() {
		if (instance == null) {
			instance = new GlobalParams();
		}
		return instance;
	}

	/**
	 * 当前登录的医生；记住密码直接进入时，由LoginService保存的登录信息得到
	 */
	public User getUser() {
		// If no user is set and LoginService reports a login, a user is rebuilt from the saved
		// data; otherwise it stays null, and the lookup runs again on the next call.
		if (user == null) {
			LoginService service = new LoginService();
			if (service.getLoggedInState()) {
				user = new User(service.getUsername(), SimpleCrypto.encodePws(service.getPwd()),
						service.getName(), service.getUserPath(), service.getDoctorDepart());
			}
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isLoggedIn() {
		return getUser() != null;
	}

	public void setOfflineLogin(boolean offlineLogin) {
		this.offlineLogin = offlineLogin;
	}
}
