/*
 * Working replacement of the app's own backend (the server net.ServiceManager talks to), for tests
 * and the host runner: a JDK HTTP server on 127.0.0.1 that keeps what it is sent and answers from it.
 * Wire format: POST {base}/{route}/{method} with a JSON body; the reply is
 * {"success":bool,"resultType":"success"|"fail","json":"<a JSON document as a string>"}.
 *   addLog, addytubeLog  the body is kept; addLog answers {"isProVersion":false,"parentId":false,"versionVo":{...}}
 *                        with the newest version held (none: no versionVo)
 *   addBlackList         {"videoId":..,"accountName":..}: the id is kept
 *   getVideoBlackList    the kept ids as a JSON list
 * After useAsHttpProxy it is also the JVM's http proxy (until stop): a request for a fixed address
 * (the admin servers of common.Common.isAdmin) reaches it by its path, and GeocoderStandIn answers
 * the geocoder's path.
 */
package com.rentatix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final Map<String, List<String>> received = new LinkedHashMap<String, List<String>>();
	private final Set<String> blackList = new LinkedHashSet<String>();
	private JsonObject newestVersion;

	public BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.createContext(GeocoderStandIn.PATH, new GeocoderStandIn());
		server.start();
	}

	/** The base URL to give YWM.setServerUrl. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		if (String.valueOf(server.getAddress().getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Sets the JVM's http proxy properties to this server (plain-http requests to 127.* still go direct). */
	public void useAsHttpProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Holds a released version; addLog describes the one with the highest code. */
	public synchronized void addVersion(int versionCode, String versionName, boolean force, int targetVersion) {
		if (newestVersion == null || newestVersion.get("appVersionCode").getAsInt() < versionCode) {
			newestVersion = new JsonObject();
			newestVersion.addProperty("appVersionCode", versionCode);
			newestVersion.addProperty("appVersionName", versionName);
			newestVersion.addProperty("forceYn", force ? "Y" : "N");
			newestVersion.addProperty("targetVersion", targetVersion);
		}
	}

	/** The bodies received for a method, oldest first. */
	public synchronized List<String> getReceived(String method) {
		List<String> list = received.get(method);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object json = null;
		boolean success = true;
		synchronized (this) {
			if (!received.containsKey(method)) {
				received.put(method, new ArrayList<String>());
			}
			received.get(method).add(body);
			if ("addLog".equals(method)) {
				JsonObject auth = new JsonObject();
				auth.addProperty("isProVersion", false);
				auth.addProperty("parentId", false);
				if (newestVersion != null) {
					auth.add("versionVo", newestVersion);
				}
				json = auth;
			} else if ("addBlackList".equals(method)) {
				JsonObject params = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
				success = params != null && params.has("videoId");
				if (success) {
					blackList.add(params.get("videoId").getAsString());
				}
			} else if ("getVideoBlackList".equals(method)) {
				json = new ArrayList<String>(blackList);
			} else if (!"addytubeLog".equals(method)) {
				success = false;
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("success", success);
		reply.put("resultType", success ? "success" : "fail");
		reply.put("json", json == null ? null : gson.toJson(json));
		byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
