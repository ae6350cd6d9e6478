// Part of the backend stand-in: the task tab's endpoints. Tasks and task points come from stubs/data/tasks.json;
// a task point's "range" is its position ("lat,lng") and "workRange" the radius in metres within which it may
// be answered. Applications are kept in memory and approved as soon as they are made.
package taskserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Answers the task tab's requests from the task and task-point records held by Questionnaire,
 * joined with the in-memory applications map keyed "uId/subTaskId". Each handler is registered as
 * a route in the constructor; the list and detail handlers copy chosen fields into new JSON
 * objects, and remaining counts subtract the user's executions recorded by Questionnaire from a
 * point's executeNum. Distances use the spherical law of cosines on a 6371000 m radius, with the
 * cosine clamped to [-1,1] so that rounding cannot make acos return NaN. Detail answers code "-1"
 * when the caller's updateTime already equals the point's updateTime joined with its applyStatus.
 */
public class TaskFlow {

	private final TaskServer server;
	private final Questionnaire questionnaire;
	/** Applications by "uId/subTaskId". */
	public final Map<String, JsonObject> applications = new LinkedHashMap<String, JsonObject>();

	TaskFlow(TaskServer server, Questionnaire questionnaire) {
		this.server = server;
		this.questionnaire = questionnaire;
		server.route("/task/taskList", this::taskList);
		server.route("/task/myTask", this::myTasks);
		server.route("/task/gotSubTask", request -> subTasks(request, true));
		server.route("/task/gotSubTaskNoDistance", request -> subTasks(request, false));
		server.route("/task/taskDetail", this::detail);
		server.route("/task/isAnswers", this::isAnswers);
		server.route("/task/saveTaskApply", this::apply);
		server.route("/task/deleteTaskApply", this::cancel);
	}

	/** Great-circle distance in metres between two "lat,lng" points. */
	public static double distance(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(a[0].trim()));
		double lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
		double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371000 * Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	private int remaining(String uId, JsonObject point) {
		return point.get("executeNum").getAsInt() - questionnaire.executions(uId, point.get("subTaskId").getAsString());
	}

	private Object taskList(TaskServer.Request request) {
		JsonArray list = new JsonArray();
		for (JsonObject task : questionnaire.tasks.values()) {
			JsonObject t = new JsonObject();
			for (String key : new String[] { "taskId", "taskName", "endTime", "addressStatus" }) {
				t.add(key, task.get(key));
			}
			t.addProperty("reward", task.getAsJsonArray("subTasks").get(0).getAsJsonObject().get("reward").getAsString());
			list.add(t);
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", list.size());
		data.add("task", list);
		return data;
	}

	private Object myTasks(TaskServer.Request request) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonObject> e : applications.entrySet()) {
			if (!e.getKey().startsWith(request.get("uId") + "/")) {
				continue;
			}
			JsonObject point = questionnaire.taskPoints.get(e.getKey().substring(e.getKey().indexOf('/') + 1));
			JsonObject task = questionnaire.tasks.get(point.get("taskId").getAsString());
			JsonObject t = new JsonObject();
			t.add("taskId", point.get("taskId"));
			t.add("subtaskId", point.get("subTaskId"));
			t.add("taskName", task.get("taskName"));
			t.add("address", point.get("taskName"));
			t.add("reward", point.get("reward"));
			t.addProperty("executeNum", String.valueOf(remaining(request.get("uId"), point)));
			t.add("workRange", point.get("workRange"));
			t.add("range", point.get("range"));
			t.add("addressStatus", task.get("addressStatus"));
			t.add("status", e.getValue().get("status"));
			list.add(t);
		}
		JsonObject data = new JsonObject();
		data.add("task", list);
		return data;
	}

	private Object subTasks(TaskServer.Request request, boolean withDistance) throws TaskServer.Reply {
		JsonObject task = questionnaire.tasks.get(request.get("taskId"));
		if (task == null) {
			throw new TaskServer.Reply("101", "任务不存在");
		}
		JsonArray list = new JsonArray();
		for (com.google.gson.JsonElement p : task.getAsJsonArray("subTasks")) {
			JsonObject point = p.getAsJsonObject();
			JsonObject t = new JsonObject();
			for (String key : new String[] { "taskId", "subTaskId", "taskName", "realAddress", "endTime", "reward",
					"range", "workRange" }) {
				t.add(key, point.get(key));
			}
			t.addProperty("executeNum", String.valueOf(remaining(request.get("uId"), point)));
			String gps = request.get("range");
			t.addProperty("length", !withDistance ? "" : gps == null ? "-1"
					: String.valueOf(Math.round(distance(gps, point.get("range").getAsString()))));
			list.add(t);
		}
		JsonObject data = new JsonObject();
		data.add("task", list);
		return data;
	}

	private Object detail(TaskServer.Request request) throws TaskServer.Reply {
		JsonObject point = questionnaire.taskPoint(request.get("taskId"));
		JsonObject task = questionnaire.tasks.get(point.get("taskId").getAsString());
		JsonObject application = applications.get(request.get("uId") + "/" + point.get("subTaskId").getAsString());
		String applyStatus = application != null && application.get("status").getAsString().equals("1") ? "0" : "1";
		String updateTime = point.get("updateTime").getAsString() + "-" + applyStatus;
		if (updateTime.equals(request.get("updateTime"))) {
			throw new TaskServer.Reply("-1", "");
		}
		JsonObject data = new JsonObject();
		data.add("id", point.get("taskId"));
		data.add("taskName", task.get("taskName"));
		for (String key : new String[] { "endTime", "reward", "description", "reason1", "gpsStatus", "radio", "upStatus" }) {
			data.add(key, point.get(key));
		}
		data.addProperty("applyStatus", applyStatus);
		data.addProperty("updateTime", updateTime);
		return data;
	}

	private Object isAnswers(TaskServer.Request request) throws TaskServer.Reply {
		if (distance(request.get("currentPoint"), request.get("targetPoint")) > Double.parseDouble(request.get("workRange"))) {
			throw new TaskServer.Reply("101", "不在项目执行地点");
		}
		return null;
	}

	private Object apply(TaskServer.Request request) throws TaskServer.Reply {
		JsonObject point = questionnaire.taskPoint(request.get("subTaskId"));
		JsonObject application = new JsonObject();
		application.addProperty("estimatedTime", request.get("estimatedTime"));
		application.addProperty("reason1", request.get("reason1"));
		application.addProperty("status", "1");
		applications.put(request.get("uId") + "/" + point.get("subTaskId").getAsString(), application);
		JsonObject data = new JsonObject();
		data.addProperty("message", "申请成功，已通过审核");
		return data;
	}

	/** The task point's id comes as taskId or subTaskId, the names the two callers use. */
	private Object cancel(TaskServer.Request request) throws TaskServer.Reply {
		String subTaskId = request.get("subTaskId") != null ? request.get("subTaskId") : request.get("taskId");
		if (applications.remove(request.get("uId") + "/" + subTaskId) == null) {
			throw new TaskServer.Reply("101", "没有该任务点的申请");
		}
		return null;
	}
}
