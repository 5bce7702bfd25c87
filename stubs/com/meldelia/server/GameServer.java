/*
 * Stand-in for the game's server, which is not here: an HTTP server on 127.0.0.1, at a port
 * that start() picks, that answers from what it is sent.
 * LOGIN_PATH: the login check. An empty sign is refused with a message; else it accepts,
 * echoing openId and userType, with a timestamp and a token made from them.
 * PAY_PATH: the pay notifications, "success" when order_id and purchaseToken are there, else "fail".
 * Each request's form is kept, in the order received, for whoever runs it to read.
 */
package com.meldelia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GameServer {
	public static final String LOGIN_PATH = "/login";
	public static final String PAY_PATH = "/confirm/ynGooglepay";
	public final List<Map<String, String>> loginChecks = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> payNotifications = new CopyOnWriteArrayList<Map<String, String>>();
	private final HttpServer server;

	private GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(LOGIN_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				loginChecks.add(form);
				answer(exchange, loginAnswer(form));
			}
		});
		server.createContext(PAY_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				payNotifications.add(form);
				boolean complete = !isEmpty(form.get("order_id")) && !isEmpty(form.get("purchaseToken"));
				answer(exchange, complete ? "success" : "fail");
			}
		});
	}

	public static GameServer start() throws IOException {
		GameServer gameServer = new GameServer();
		gameServer.server.start();
		return gameServer;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String loginAnswer(Map<String, String> form) {
		try {
			JSONObject json = new JSONObject();
			if (isEmpty(form.get("sign"))) {
				return json.put("ret", 1).put("msg", "login check refused: no sign").toString();
			}
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((form.get("openId") + "|" + form.get("userType") + "|" + timestamp).getBytes("UTF-8"));
			StringBuilder token = new StringBuilder();
			for (byte b : digest) {
				token.append(String.format("%02x", b & 0xff));
			}
			return json.put("ret", 0).put("openId", form.get("openId")).put("userType", form.get("userType"))
					.put("timestamp", timestamp).put("token", token.toString()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
