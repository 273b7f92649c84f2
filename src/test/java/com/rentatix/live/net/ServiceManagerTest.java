/*
 * Points YWM's server URL at a local JDK HttpServer so that ServiceManager's requests can be
 * inspected. The handler records the method, URI and body of the last request, then replies with a
 * fixed JSON body using the status and delay the test set beforehand. One test checks the path and
 * body built from the route, method and parameters; the other checks that an error status, a slow
 * reply and a stopped server each surface as YWMException. The default URL is restored after each
 * test.
 */
package com.rentatix.live.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.live.common.YWM;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The app's server calls: POST {base}/{route}/{method} with JSON, the reply read into ResultVo. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

	private HttpServer server;
	/**
	 * request is written on the server's handler thread and read on the test thread, hence
	 * volatile; status and delayMs cross the threads the other way.
	 */
	private volatile String request;
	private volatile int status = 200;
	private volatile int delayMs;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the server
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8");
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The json field is itself a string holding an encoded array, so getJson returns that
			// array's text unparsed.
			byte[] reply = "{\"success\":true,\"resultType\":\"success\",\"json\":\"[\\\"v1\\\",\\\"v2\\\"]\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		YWM.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		YWM.setServerUrl(YWM.DEFAULT_SERVER_URI);
	}

	@Test
	public void postsJsonToRouteAndMethodAndReadsReply() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("videoId", "abc");
		ResultVo result = new ServiceManager(RuntimeEnvironment.getApplication()).postRequest(RouteType.CCTube, "addBlackList", params,
				RequestType.JSON);

		assertEquals("POST /CCTube/addBlackList {\"videoId\":\"abc\"}", request);
		assertTrue(result.isSuccess());
		assertEquals("[\"v1\",\"v2\"]", result.getJson());

		new ServiceManager(RuntimeEnvironment.getApplication()).postRequest(RouteType.CCTube, "getVideoBlackList", RequestType.JSON);
		// Without parameters the body is empty, leaving only the trailing space in the recorded
		// request.
		assertEquals("POST /CCTube/getVideoBlackList ", request);
	}

	@Test
	public void errorStatusTimeoutAndNoServerAreYWMExceptions() {
		ServiceManager serviceManager = new ServiceManager(RuntimeEnvironment.getApplication());
		status = 500;
		expectFailure(serviceManager, 5);
		status = 200;
		// A 2.5 s delay against a 1 s timeout forces the timeout case.
		delayMs = 2500;
		expectFailure(serviceManager, 1);
		delayMs = 0;
		// With the server stopped, the connection itself fails.
		server.stop(0);
		expectFailure(serviceManager, 5);
	}

	private void expectFailure(ServiceManager serviceManager, int timeoutSec) {
		try {
			serviceManager.postRequest(RouteType.CCTube, "addLog", "{}", RequestType.JSON, timeoutSec);
			fail("no YWMException");
		} catch (YWMException expected) {
		}
	}
}
