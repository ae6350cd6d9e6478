// Part of the backend stand-in: sign-in, registration, QQ/Weibo account binding, password setting and reset,
// and the update info (stubs/data/update.json). New accounts are kept in memory.
package taskserver;

import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Login {

	private final TaskServer server;

	Login(TaskServer server) throws IOException {
		this.server = server;
		final JsonElement update = server.readData("update.json");
		server.route("/user/login", request -> {
			JsonObject user = server.users.get(request.get("phone"));
			if (user == null || !user.get("passWord").getAsString().equals(request.get("passWord"))) {
				throw new TaskServer.Reply("101", "手机号或密码错误");
			}
			JsonObject data = new JsonObject();
			data.add("uid", user.get("uId"));
			data.add("phone", user.get("phone"));
			return data;
		});
		server.route("/user/loginByAnother", request -> {
			for (JsonObject user : server.users.values()) {
				JsonElement bound = user.get(request.get("name"));
				if (bound != null && bound.getAsString().equals(request.get("value"))) {
					return ids(user);
				}
			}
			throw new TaskServer.Reply("101", "该账号尚未绑定");
		});
		server.route("/user/bandingAccount", request -> {
			String phone = request.get("phone");
			if (!server.checkSmsCode(phone, request.get("code"))) {
				throw new TaskServer.Reply("101", "验证码错误");
			}
			JsonObject user = server.users.get(phone);
			if (user != null) {
				user.addProperty(request.get("name"), request.get("value"));
				return ids(user);
			}
			user = newUser(phone, "", request.get("nickName"));
			user.addProperty("photo", request.get("photo"));
			user.addProperty(request.get("name"), request.get("value"));
			throw new TaskServer.Reply("102", "已创建新账号", ids(user));
		});
		server.route("/user/register", request -> {
			String phone = request.get("phone");
			if (server.users.containsKey(phone)) {
				throw new TaskServer.Reply("101", "该手机号已注册");
			}
			if (!server.checkSmsCode(phone, request.get("code"))) {
				throw new TaskServer.Reply("101", "验证码错误");
			}
			JsonObject user = newUser(phone, request.get("passWord"), request.get("nickname"));
			user.addProperty("email", request.get("email"));
			user.addProperty("sex", request.get("sex"));
			user.addProperty("birthday", request.get("birthday"));
			return null;
		});
		server.route("/user/isPhoneUnique", request -> {
			if (server.users.containsKey(request.get("phone"))) {
				throw new TaskServer.Reply("101", "该手机号已注册");
			}
			return null;
		});
		server.route("/user/settingPassword", request -> {
			JsonObject user = server.userById(request.get("uId"));
			if (user == null) {
				throw new TaskServer.Reply("102", "用户不存在");
			}
			user.addProperty("passWord", request.get("passWord"));
			return null;
		});
		server.route("/user/resetPsw", request -> {
			JsonObject user = server.users.get(request.get("phone"));
			if (user == null || !server.checkSmsCode(request.get("phone"), request.get("code"))) {
				throw new TaskServer.Reply("101", "验证码错误");
			}
			user.addProperty("passWord", "000000");
			return null;
		});
		server.route("/setting/gotUpdateInfo", request -> update);
	}

	private static JsonObject ids(JsonObject user) {
		JsonObject data = new JsonObject();
		data.add("uId", user.get("uId"));
		data.add("phone", user.get("phone"));
		return data;
	}

	/** A new account with the seeded user's fields, empty or zero. */
	private JsonObject newUser(String phone, String passWord, String nickName) {
		JsonObject user = new JsonObject();
		user.addProperty("uId", String.valueOf(server.users.size() + 1));
		user.addProperty("phone", phone);
		user.addProperty("passWord", passWord);
		user.addProperty("nickName", nickName);
		for (String field : new String[] { "realName", "zFBName", "photo", "sex", "birthday", "email", "personalIncome",
				"familyIncome", "schooling", "marrige", "child", "car" }) {
			user.addProperty(field, "");
		}
		for (String field : new String[] { "gold", "freezeGold", "cash", "credit" }) {
			user.addProperty(field, 0);
		}
		server.users.put(phone, user);
		return user;
	}
}
