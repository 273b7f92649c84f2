/*
 * Turns a coordinate string into a parsed Google reverse-geocoding response. createPostUrl builds
 * the request URL with the device language, jsonCoord fetches the body over a plain URLConnection,
 * and translate parses it with Gson. translate returns null for null input, for a body that
 * UaTools.isNull rejects, or for any exception.
 */
package com.rentatix.live.common;

import com.google.gson.Gson;
import com.rentatix.live.gps.geocoord.GoogleGeoCodeResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class LocationHelper {
    private final YWMLog logger = new YWMLog(LocationHelper.class);

    private final String GOOGLE_ADDR2COORD_URL = "http://maps.googleapis.com/maps/api/geocode/json";

    private String jsonCoord(String coord) throws IOException {
        String postUrl = createPostUrl(coord);

        URL yahoo = new URL(postUrl);
        URLConnection yc = yahoo.openConnection();

        BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), "UTF-8"));
        String inputLine;

        String result = "";
        // Lines are joined with no separator, which still leaves the JSON parseable.
        while ((inputLine = in.readLine()) != null) {
            result += inputLine;
        }
        in.close();
        return result;
    }

    private String createPostUrl(String latlng) throws UnsupportedEncodingException {
        Locale locale = Locale.getDefault();
        String strLocale = "en";
        // The language falls back to "en" only when getDefault returns null. latlng is inserted
        // exactly as given, without URL encoding.
        if (locale != null) {
            strLocale = locale.getLanguage();
        }

        return String.format("%s?latlng=%s&sensor=true&language=%s", GOOGLE_ADDR2COORD_URL, latlng, strLocale);
    }

    public GoogleGeoCodeResponse translate(String latlng) {
        if (latlng == null) return null;

        GoogleGeoCodeResponse result = null;

        try {

            String jsonCoord = jsonCoord(latlng);
            if (!UaTools.isNull(jsonCoord)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonCoord, GoogleGeoCodeResponse.class);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

}
