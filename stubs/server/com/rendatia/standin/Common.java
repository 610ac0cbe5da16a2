// Stand-in server (see StandInServer): logging in, the app's version record, the update files.
package com.rendatia.standin;

import static com.rendatia.standin.StandInServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class Common {

	static void register(final StandInServer server) {
		// form POST: User, Pwd, hospitalName
		server.on("Login", "Login", new StandInServer.Action() {
			public Object run(JsonObject request) {
				JsonObject account = account(server, str(request, "User"));
				JsonObject reply = new JsonObject();
				if (account == null || !str(account, "pwd").equals(str(request, "Pwd"))) {
					reply.addProperty("flag", "1");
					reply.addProperty("errorInfo", "用户名或密码错误");
					return reply;
				}
				reply.addProperty("flag", "0");
				reply.addProperty("mainData", str(account, "name"));
				reply.addProperty("attachData1", str(account, "avatar"));
				JsonObject where = new JsonObject();
				where.addProperty("department", str(account, "department"));
				where.addProperty("hospital", str(account, "hospital"));
				reply.add("attachData2", where);
				return reply;
			}
		});
		server.on("Common", "getAndroidApp", new StandInServer.Action() {
			public Object run(JsonObject request) {
				return app(server);
			}
		});
	}

	/** The seeded doctor with this account, or null. */
	static JsonObject account(StandInServer server, String user) {
		for (JsonElement account : server.state.getAsJsonArray("accounts")) {
			if (str(account.getAsJsonObject(), "account").equals(user)) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	/** The newest app: its download address is on this server. */
	static JsonObject app(StandInServer server) {
		JsonObject app = server.state.getAsJsonObject("app").deepCopy();
		app.addProperty("appDownloadUrl", server.getBaseUrl() + "download/" + str(app, "appFile"));
		app.remove("appFile");
		app.remove("appContent");
		return app;
	}

	/** GET: the version XML and the new version's file. */
	static byte[] get(StandInServer server, String path) {
		JsonObject app = app(server);
		if (path.endsWith("/version.xml")) {
			return ("<update><version>" + str(app, "appCode") + "</version><versionName>"
					+ str(app, "appMajorVersion") + "</versionName><path>" + str(app, "appDownloadUrl")
					+ "</path></update>").getBytes(StandardCharsets.UTF_8);
		}
		if (path.equals("/download/" + str(server.state.getAsJsonObject("app"), "appFile"))) {
			return str(server.state.getAsJsonObject("app"), "appContent").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}
}
