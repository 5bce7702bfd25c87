/*
 * Tests the game's static SDK helpers one group at a time: the release-mode switch, digests and
 * encodings, JSON parameter parsing, HTTP calls against a local echo server, and the
 * installed-package check. Tests that need the activity call start() from the base class first.
 * isReleaseMode is static and shared across tests, so the test that changes it sets it back.
 */
package com.kingdoms.gameofthrones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.meldelia.sdk.ZalriLinSDKHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrilin.util.ZalrilinSdkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

public class UtilitiesTest extends AppTest {
	@Test
	public void channelAndUserTypeFollowTheReleaseMode() {
		start();
		assertEquals(500, ZalriLinSDKHelper.getUserType());
		ZalriLinSDKHelper.isReleaseMode = false;
		assertEquals("qudao01", ZalriLinSDKHelper.getGameChannelId());
		ZalriLinSDKHelper.isReleaseMode = true;
	}

	@Test
	public void digestsAndEncodings() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ZalriLinSDKHelper.getMD5("abc"));
		// Empty input yields an empty string, not the digest of zero bytes.
		assertEquals("", ZalriLinSDKHelper.getMD5(""));
		// MD5 gives the same digest as getMD5, in upper case.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", ZalriLinSDKHelper.MD5("abc"));
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("a", "1");
		data.put("b", null);
		// LinkedHashMap keeps a before b, and the null value of b is written as nothing after "=".
		assertEquals("a=1&b=", new String(Base64.decode(ZalriLinSDKHelper.getBase64Data(data), Base64.DEFAULT)));
		// Each character becomes a backslash, u and four lower-case hex digits.
		assertEquals("\\u4e2d\\u6587", ZalriLinSDKHelper.string2Unicode("\u4e2d\u6587"));
	}

	@Test
	public void parseParamsReadsJsonIntoStringsAndRejectsOtherText() {
		Bundle params = ZalriLinSDKHelper.parseParams("{\"oper\":\"openUrl\",\"count\":2}");
		assertEquals("openUrl", params.getString("oper"));
		// The number 2 comes back as the string "2".
		assertEquals("2", params.getString("count"));
		// Text that is not JSON yields null instead of an exception.
		assertNull(ZalriLinSDKHelper.parseParams("not json"));
	}

	@Test
	public void httpGetAndJsonPostReturnTheAnswersBody() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The "\\A" delimiter reads the whole body as one token; an empty body has none,
				// so "" is echoed.
				Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
				byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body.hasNext() ? body.next() : "")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort();
			// A GET sends no body, so the echo ends in a space.
			assertEquals("GET /notice?id=1 ", ZalriLinSDKHelper.requestGet(url + "/notice?id=1"));
			assertEquals("POST /report {\"k\":\"v\"}\n", ZalriLinSDKHelper.getJsonData(new JSONObject().put("k", "v"), url + "/report"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			echo.stop(0);
		}
	}

	@Test
	public void installedPackageCheck() {
		AppActivity activity = start();
		assertTrue(ZalrilinSdkUtil.isInstalledPackage(activity, "com.kingdoms.gameofthrones"));
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(activity, "com.example.absent"));
		// Empty and null names give false rather than throwing.
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(activity, ""));
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(activity, null));
	}
}
