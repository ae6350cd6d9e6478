// Part of the backend stand-in: the account tab's endpoints (account summary, finished tasks, profile,
// password, exchange, Alipay account, phone number) and the SMS codes they need. Accounts come from
// stubs/data/users.json and are changed in memory; gold and credit are sent as numbers in strings.
package taskserver;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Account {

	private static final String[] PROFILE = { "sex", "birthday", "email", "personalIncome", "familyIncome", "schooling",
			"marrige", "child", "car" };

	private final TaskServer server;

	Account(TaskServer server, Questionnaire questionnaire) {
		this.server = server;
		server.route("/user/gotAccountInfo", request -> {
			JsonObject user = user(request);
			JsonObject data = new JsonObject();
			data.add("uid", user.get("uId"));
			data.add("nickName", user.get("nickName"));
			data.add("realName", user.get("realName"));
			data.add("zFBName", user.get("zFBName"));
			data.addProperty("strTotalGlod", user.get("gold").getAsBigDecimal().toPlainString());
			data.addProperty("strFreezeGold", user.get("freezeGold").getAsBigDecimal().toPlainString());
			data.addProperty("strExchangeCash", user.get("cash").getAsBigDecimal().toPlainString());
			data.addProperty("strCredit", user.get("credit").getAsString());
			data.add("photo", user.get("photo"));
			return data;
		});
		server.route("/task/finishedTask", request -> {
			String uId = user(request).get("uId").getAsString();
			JsonArray tasks = new JsonArray();
			for (JsonObject answer : questionnaire.answers) {
				if (answer.get("uId").getAsString().equals(uId)) {
					JsonObject point = questionnaire.taskPoints.get(answer.get("subTaskId").getAsString());
					JsonObject task = new JsonObject();
					task.addProperty("status", "1");
					task.addProperty("taskName", questionnaire.tasks.get(point.get("taskId").getAsString()).get("taskName")
							.getAsString() + "_" + point.get("taskName").getAsString());
					task.add("finishedTime", answer.get("endTime"));
					task.add("reward", point.get("reward"));
					tasks.add(task);
				}
			}
			JsonObject data = new JsonObject();
			data.add("task", tasks);
			return data;
		});
		server.route("/user/gotUserInfo", request -> {
			JsonObject user = user(request);
			JsonObject data = new JsonObject();
			data.add("uid", user.get("uId"));
			data.add("phone", user.get("phone"));
			for (String field : PROFILE) {
				data.add(field, user.get(field));
			}
			return data;
		});
		server.route("/user/modifyInfo/", request -> {
			String field = request.path.substring("/user/modifyInfo/".length()).replace(".json", "");
			if (!java.util.Arrays.asList(PROFILE).contains(field)) {
				throw new TaskServer.Reply("101", "不能修改" + field);
			}
			user(request).addProperty(field, request.get("value"));
			return null;
		});
		server.route("/user/modifyPsw", request -> {
			JsonObject user = user(request);
			if (!user.get("passWord").getAsString().equals(request.get("passWord"))) {
				throw new TaskServer.Reply("101", "原密码错误");
			}
			user.addProperty("passWord", request.get("newPassWord"));
			return null;
		});
		server.route("/user/exchangeMoney", request -> {
			JsonObject user = user(request);
			BigDecimal amount = new BigDecimal(request.get("exchangeNum"));
			BigDecimal gold = user.get("gold").getAsBigDecimal();
			if (amount.signum() <= 0 || amount.compareTo(gold) > 0) {
				throw new TaskServer.Reply("101", "兑换金额超过账户金币");
			}
			user.addProperty("gold", gold.subtract(amount));
			user.addProperty("freezeGold", user.get("freezeGold").getAsBigDecimal().add(amount));
			return null;
		});
		server.route("/user/updateZfb", request -> {
			JsonObject user = user(request);
			for (String field : new String[] { "zFBName", "realName", "nickName" }) {
				if (request.get(field) != null) {
					user.addProperty(field, request.get(field));
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("message", "修改成功");
			return data;
		});
		server.route("/user/gotConfirmNo", request -> {
			server.sendSmsCode(request.get("phone"));
			return null;
		});
		server.route("/user/isTrueConfirmNo", request -> {
			if (!server.checkSmsCode(request.get("phone"), request.get("code"))) {
				throw new TaskServer.Reply("101", "验证码错误");
			}
			return null;
		});
		server.route("/user/updatePhone", request -> {
			JsonObject user = user(request);
			String phone = request.get("newPhone");
			if (!server.checkSmsCode(phone, request.get("code"))) {
				throw new TaskServer.Reply("101", "验证码错误");
			}
			if (server.users.containsKey(phone)) {
				throw new TaskServer.Reply("102", "该手机号已注册");
			}
			server.users.remove(user.get("phone").getAsString());
			user.addProperty("phone", phone);
			server.users.put(phone, user);
			return null;
		});
	}

	private JsonObject user(TaskServer.Request request) throws TaskServer.Reply {
		JsonObject user = server.userById(request.get("uId"));
		if (user == null) {
			throw new TaskServer.Reply("102", "用户不存在");
		}
		return user;
	}
}
