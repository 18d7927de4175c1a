/*
 * Stand-in for the shop server, which is not part of this code: a small HTTP server on this
 * machine that answers the requests UCL (cart) and UFIXS (warranty cards) from a JSON data file.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ShopServer implements HttpHandler {
	private final JsonArray users;
	private final HttpServer server;

	/** Starts the server on a free port of 127.0.0.1 with the users of the data file. */
	public ShopServer(String dataFile) throws IOException {
		try (FileReader reader = new FileReader(dataFile)) {
			users = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("users");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The user of the data file with this phone number, or null. */
	public JsonObject user(String phone) {
		for (JsonElement user : users) {
			if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** 1000 with the user's rows, 1001 when there are none, 1002 for an unknown uid or token. */
	String answer(JsonObject request) {
		String list = request.get("request").getAsString().equals("UCL") ? "cart" : "cards";
		JsonObject param = request.getAsJsonObject("param");
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1002);
		for (JsonElement element : users) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("uid").equals(param.get("uid")) && user.get("token").equals(param.get("token"))) {
				JsonArray rows = user.getAsJsonArray(list);
				answer.addProperty("code", rows == null || rows.size() == 0 ? 1001 : 1000);
				answer.add("data", rows);
			}
		}
		return answer.toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject request = new JsonParser().parse(
				new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
		byte[] body = answer(request).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
