/*
 * Every postRequest overload ends in post. post builds the URL from YWM.SERVER_URI, the route
 * constant's name and the method, writes the body, and parses the reply into a ResultVo with Gson.
 * A non-2xx status, a null parse, an I/O error or a JSON error all surface as YWMException, and
 * the connection is closed in every case.
 */
package com.rentatix.live.net;

/*
 * Wire format of the app's own server (base URL: YWM.SERVER_URI, set by YWM.setServerUrl):
 *   request  POST {base}/{route}/{method}: route is the RouteType constant's name, method e.g. addLog,
 *            getVideoBlackList, addBlackList, addytubeLog
 *            Content-Type: application/json; charset=UTF-8
 *            body: the json string as given, the params map as a JSON object, or empty
 *   reply    2xx with {"success":true,"resultType":"success","json":"<a JSON document as a string>"}
 *            (resultType: success, fail, exist or nodata; json may be absent)
 *   Any other status, an unreadable reply or an I/O error (timeout included) is a YWMException.
 */

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP client of the app's server (format above). Every body is sent as JSON, the only request
 * type the app uses.
 */
public class ServiceManager {

	private static final YWMLog logger = new YWMLog(ServiceManager.class);

	private final Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public ResultVo postRequest(RouteType route, String method, String json, RequestType type, int timeoutSec) throws YWMException {
		// timeoutSec is in seconds here and is converted to milliseconds; the other overloads pass
		// Common.getMaxConnectTimeout unchanged as milliseconds.
		return post(route, method, json, timeoutSec * 1000);
	}

	public ResultVo postRequest(RouteType route, String method, Map<String, Object> params, RequestType type) throws YWMException {
		// Gson turns the map into a JSON object, so a map of idx to 3 is sent as {"idx":3}. A null
		// map is sent as the text null.
		return post(route, method, new Gson().toJson(params), Common.getMaxConnectTimeout(context));
	}

	public ResultVo postRequest(RouteType route, String method, RequestType type) throws YWMException {
		// No body is written, but the output stream is still opened and closed, so the POST goes
		// out with an empty body.
		return post(route, method, null, Common.getMaxConnectTimeout(context));
	}

	private ResultVo post(RouteType route, String method, String body, int timeoutMs) throws YWMException {
		// route.name() is the enum constant's declared name, so renaming a constant changes the
		// URL.
		String url = YWM.SERVER_URI + "/" + route.name() + "/" + method;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout bounds the connect and each read; when it expires an IOException is
			// raised and reported as YWMException.
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Opening the output stream connects, so it must come after every setter above;
			// request properties cannot change once the connection is made.
			OutputStream out = connection.getOutputStream();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			}
			out.close();

			int status = connection.getResponseCode();
			// Integer division groups the statuses: 204 / 100 is 2 and passes, while 302 / 100 is
			// 3 and is thrown.
			if (status / 100 != 2) {
				throw new YWMException(url + " -> HTTP " + status);
			}
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			ResultVo result = new Gson().fromJson(reader, ResultVo.class);
			reader.close();
			// Gson returns null for an empty body, which would otherwise reach the caller as a
			// null ResultVo.
			if (result == null) {
				throw new YWMException(url + " -> empty reply");
			}
			return result;
		} catch (IOException | JsonParseException e) {
			logger.w(url + " failed", e);
			throw new YWMException(url + " -> " + e, e);
		} finally {
			if (connection != null) {
				// disconnect runs after success and failure alike.
				connection.disconnect();
			}
		}
	}
}
