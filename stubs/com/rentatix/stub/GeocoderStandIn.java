/*
 * Plain stand-in (not rebuilt) for Google's geocoder that common.LocationHelper asks
 * (GET .../maps/api/geocode/json?latlng=LAT,LON&...): it answers the Geocoding JSON that
 * gps.geocoord.GoogleGeoCodeResponse reads, with one result whose address is made from the
 * coordinates sent ("Near LAT, LON"; short name "LAT,LON"), or status INVALID_REQUEST without them.
 * BackendServer serves it at that path, so a JVM http proxy set to BackendServer reaches it.
 */
package com.rentatix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeocoderStandIn implements HttpHandler {

	public static final String PATH = "/maps/api/geocode/json";
	private static final Pattern LATLNG = Pattern.compile("(?:^|&)latlng=(-?[\\d.]+),(-?[\\d.]+)");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Matcher m = LATLNG.matcher(query == null ? "" : query);
		JsonObject reply = new JsonObject();
		JsonArray results = new JsonArray();
		boolean found = m.find();
		reply.addProperty("status", found ? "OK" : "INVALID_REQUEST");
		if (found) {
			JsonObject result = new JsonObject();
			result.addProperty("formatted_address", "Near " + m.group(1) + ", " + m.group(2));
			JsonObject component = new JsonObject();
			component.addProperty("short_name", m.group(1) + "," + m.group(2));
			JsonArray components = new JsonArray();
			components.add(component);
			result.add("address_components", components);
			results.add(result);
		}
		reply.add("results", results);
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
