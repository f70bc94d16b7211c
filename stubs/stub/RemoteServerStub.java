/*
 * Stand-in for the remote server the client talks to, which is not part of this project.
 * It serves what the client calls, from a users file ("userid=password" a line) and its own state:
 * GET /check, POST /clientlogin, GET /clientmain, POST /msg/client.htm and GET /portcode.
 * Start: java stub.RemoteServerStub <port> <users file>
 */
package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs an HTTP server on the given port, with users read from "id=password" lines. /portcode
 * checks an id and password and hands out a random hex code. /clientlogin takes either that code,
 * which is removed on its first use, or an id and password, and then maps a new random client id
 * to the user. /clientmain greets the user mapped to a client id, and /check and /msg/client.htm
 * answer with plain text.
 */
public class RemoteServerStub {
	private final Map<String, String> users = new HashMap<>();
	private final Map<String, String> clients = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		new RemoteServerStub(Integer.parseInt(args[0]), args[1]);
		System.out.println("Remote server stand-in on port " + args[0]);
	}

	public RemoteServerStub(int port, String usersFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(usersFile))) {
			if (line.indexOf('=') > 0) {
				users.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		}
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/check", t -> reply(t, 200, "text/plain", "ok"));
		server.createContext("/clientlogin", this::clientLogin);
		server.createContext("/clientmain", this::clientMain);
		server.createContext("/msg/client.htm", t -> reply(t, 200, "text/plain", clients.size() + " client(s) logged in"));
		server.createContext("/portcode", this::portCode);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void clientLogin(HttpExchange t) throws IOException {
		Map<String, String> form = parse(new String(t.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject robj = new JSONObject();
		String userid = form.containsKey("code") ? codes.remove(form.get("code")) : form.get("userid");
		if (userid == null) {
			robj.put("success", false);
			robj.put("error", "Login code is unknown or already used");
		} else if (!form.containsKey("code") && !users.containsKey(userid)) {
			robj.put("success", false);
			robj.put("error", "Unknown user " + userid);
		} else if (!form.containsKey("code") && !users.get(userid).equals(form.get("pwd"))) {
			robj.put("success", false);
			robj.put("error", "Wrong password");
		} else {
			String clientid = UUID.randomUUID().toString();
			clients.put(clientid, userid);
			robj.put("success", true);
			robj.put("clientid", clientid);
			robj.put("pwd", users.get(userid));
		}
		reply(t, 200, "application/json", robj.toJSONString());
	}

	private void clientMain(HttpExchange t) throws IOException {
		String userid = clients.get(String.valueOf(parse(t.getRequestURI().getRawQuery()).get("clientid")));
		String html = userid == null
				? "<html><head><title>Unknown client</title></head><body>This client is not logged in.</body></html>"
				: "<html><head><title>" + userid + "</title></head><body><h1>Welcome, " + userid + "</h1>"
						+ "<button onclick=\"window.ClientStub.openUrl('/check')\">Open a link</button> "
						+ "<button onclick=\"window.ClientStub.loginout()\">Log out</button></body></html>";
		reply(t, 200, "text/html; charset=UTF-8", html);
	}

	private void portCode(HttpExchange t) throws IOException {
		Map<String, String> query = parse(t.getRequestURI().getRawQuery());
		String userid = query.get("userid");
		if (userid == null || !users.containsKey(userid) || !users.get(userid).equals(query.get("pwd"))) {
			reply(t, 403, "text/plain", "Wrong user id or password");
			return;
		}
		String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		codes.put(code, userid);
		reply(t, 200, "text/plain", code);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form != null) {
			for (String pair : form.split("&")) {
				if (pair.indexOf('=') > 0) {
					map.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void reply(HttpExchange t, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		t.getResponseHeaders().add("Content-Type", type);
		t.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = t.getResponseBody()) {
			out.write(bytes);
		}
	}
}
