// Part of the backend stand-in: the settings screens' endpoints. Notifications come from
// stubs/data/notifications.json; customer messages are kept in memory.
package taskserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Settings {

	/** The customer messages received, each with its uId and Content. */
	public final List<JsonObject> messages = new ArrayList<JsonObject>();

	Settings(TaskServer server) throws IOException {
		final JsonElement notifications = server.readData("notifications.json");
		server.route("/setting/notification", request -> notifications);
		server.route("/setting/customerMsg", request -> {
			if (request.get("Content") == null || request.get("Content").isEmpty()) {
				throw new TaskServer.Reply("101", "留言内容为空");
			}
			JsonObject message = new JsonObject();
			message.addProperty("uId", request.get("uId"));
			message.addProperty("Content", request.get("Content"));
			messages.add(message);
			return null;
		});
	}
}
