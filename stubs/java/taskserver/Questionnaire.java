// Part of the backend stand-in: the questionnaire's endpoints. A task's questions, which all its task points
// share, come from stubs/data/tasks.json and its title images from stubs/data/files; submitted answers, upload logs and files
// posted through the UpYun form API are kept in memory, and each submitted answer set counts one execution
// of the task point and credits its reward to the user's gold.
package taskserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Questionnaire {

	/** Every String field of the app's Question, with the value a missing one takes. */
	private static final String[][] QUESTION_FIELDS = { { "id", "" }, { "type", "" }, { "title", "" },
			{ "optionValue", "" }, { "otherText", "" }, { "mustAnswer", "0" }, { "uploadNum", "0" },
			{ "titleMedia", "" }, { "questionNum", "" }, { "random", "0" }, { "inputNum", "0" }, { "maxValue", "0" },
			{ "optionMedia", "" }, { "multiText", "0" }, { "explainMedia", "0" }, { "variables", "" }, { "logic", "" },
			{ "endCondition", "" } };

	private final TaskServer server;
	/** Tasks by taskId. */
	final Map<String, JsonObject> tasks = new LinkedHashMap<String, JsonObject>();
	/** Task points by subTaskId, each with its taskId. */
	public final Map<String, JsonObject> taskPoints = new LinkedHashMap<String, JsonObject>();
	/** The answer sets submitted, as the app posted them. */
	public final List<JsonObject> answers = new ArrayList<JsonObject>();
	/** The upload logs posted to CRASH_INFO. */
	public final List<String> uploadLogs = new ArrayList<String>();
	/** Files posted through the UpYun form API, by save-key. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Executions by "uId/subTaskId". */
	final Map<String, Integer> executions = new HashMap<String, Integer>();

	Questionnaire(TaskServer server) throws IOException {
		this.server = server;
		for (JsonElement task : server.readData("tasks.json").getAsJsonArray()) {
			tasks.put(task.getAsJsonObject().get("taskId").getAsString(), task.getAsJsonObject());
			for (JsonElement point : task.getAsJsonObject().getAsJsonArray("subTasks")) {
				JsonObject p = point.getAsJsonObject();
				p.addProperty("taskId", task.getAsJsonObject().get("taskId").getAsString());
				taskPoints.put(p.get("subTaskId").getAsString(), p);
			}
		}
		server.route("/task/questionsTask", this::questions);
		server.route("/task/saveTaskAnswers", this::saveAnswers);
		server.route("/task/crashInfo", request -> {
			uploadLogs.add(request.get("crashInfo"));
			return null;
		});
		server.route("/upyun/", this::upload);
		server.route("/files/", this::titleImage);
	}

	/** How often the user has submitted answers for the task point. */
	public synchronized int executions(String uId, String subTaskId) {
		Integer n = executions.get(uId + "/" + subTaskId);
		return n == null ? 0 : n;
	}

	JsonObject taskPoint(String subTaskId) throws TaskServer.Reply {
		JsonObject point = taskPoints.get(subTaskId);
		if (point == null) {
			throw new TaskServer.Reply("101", "任务点不存在");
		}
		return point;
	}

	private Object questions(TaskServer.Request request) throws TaskServer.Reply {
		JsonArray questions = new JsonArray();
		for (JsonElement q : tasks.get(taskPoint(request.get("subTaskId")).get("taskId").getAsString())
				.getAsJsonArray("questions")) {
			JsonObject question = new JsonObject();
			for (String[] field : QUESTION_FIELDS) {
				JsonElement value = q.getAsJsonObject().get(field[0]);
				question.addProperty(field[0], value == null ? field[1] : value.getAsString());
			}
			questions.add(question);
		}
		JsonObject task = new JsonObject();
		if (questions.size() > 0) {
			task.add("question", questions);
		}
		task.addProperty("webImagePath", System.getProperty("taskmobile.server", "http://127.0.0.1:8089/") + "files/");
		JsonObject data = new JsonObject();
		data.add("task", task);
		return data;
	}

	/** The json parameter is {retData:{…}} with the key unquoted, so it is read leniently. */
	private Object saveAnswers(TaskServer.Request request) throws TaskServer.Reply {
		JsonObject answer = JsonParser.parseString(request.get("json")).getAsJsonObject().getAsJsonObject("retData");
		JsonObject point = taskPoint(answer.get("subTaskId").getAsString());
		String uId = answer.get("uId").getAsString();
		JsonObject user = server.userById(uId);
		if (user == null) {
			throw new TaskServer.Reply("102", "用户不存在");
		}
		answers.add(answer);
		executions.put(uId + "/" + point.get("subTaskId").getAsString(),
				executions(uId, point.get("subTaskId").getAsString()) + 1);
		user.addProperty("gold", user.get("gold").getAsBigDecimal().add(point.get("reward").getAsBigDecimal()));
		return null;
	}

	/** The UpYun form API: policy, signature and file; the signature is md5(policy + "&" + secret). */
	private Object upload(TaskServer.Request request) {
		String bucket = request.path.substring("/upyun/".length());
		String secret = System.getProperty("taskmobile.upyun.secret." + bucket, bucket + "_FORM_API_SECRET");
		String policy = request.get("policy");
		JsonObject answer = new JsonObject();
		if (policy == null || request.files.get("file") == null
				|| !TaskServer.md5(policy + "&" + secret).equals(request.get("signature"))) {
			answer.addProperty("code", 401);
			answer.addProperty("message", "Not accept, signature error");
		} else {
			JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8))
					.getAsJsonObject();
			String saveKey = p.get("save-key").getAsString();
			files.put(saveKey, request.files.get("file"));
			answer.addProperty("code", 200);
			answer.addProperty("message", "ok");
			answer.addProperty("url", saveKey);
			answer.addProperty("time", System.currentTimeMillis() / 1000);
		}
		return new TaskServer.Raw(200, "application/json; charset=utf-8",
				server.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private Object titleImage(TaskServer.Request request) {
		Path file = server.dataDir.resolve("files").resolve(request.path.substring("/files/".length()));
		try {
			if (Files.isRegularFile(file)) {
				return new TaskServer.Raw(200, "image/png", Files.readAllBytes(file));
			}
		} catch (IOException e) {
			// answered as missing below
		}
		return new TaskServer.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}
}
