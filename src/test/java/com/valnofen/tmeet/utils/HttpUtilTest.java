package com.valnofen.tmeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valnofen.tmeet.AppTestBase;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HttpUtilTest extends AppTestBase {

	/** Form POST, multipart POST with image files, GET bodies, and null on a non-200 answer. */
	@Test
	public void httpHelpers() throws Exception {
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("account", "13800000001");
		login.put("password", "123456");
		assertTrue(HttpUtil.postRequest(server.baseUrl() + "new_user_login", login).contains("\"code\":\"ok\""));
		assertNull(HttpUtil.postRequest(server.baseUrl() + "no_such_method", login));
		assertTrue(HttpUtil.getRequest(server.baseUrl() + "new_gch_index").contains("nouser"));
		assertNull(HttpUtil.getRequest(server.baseUrl() + "avatar/A10003.png"));
		assertTrue(HttpUtil.getStrFromHttp(server.baseUrl() + "new_gch_index").contains("请重新登录"));

		StringBuilder received = new StringBuilder();
		HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upload.createContext("/", exchange -> {
			received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		upload.start();
		try {
			File picture = File.createTempFile("avatar", ".png");
			Files.write(picture.toPath(), "PICTURE-BYTES".getBytes());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("icon", picture.getPath());
			params.put("note", "a/b");
			params.put("tags", List.of("x1", "y2"));
			params.put("ids", new String[] { "z3", "w4" });
			String url = "http://127.0.0.1:" + upload.getAddress().getPort() + "/up";
			assertEquals("ok", HttpUtil.postRequestWithFile(url, params));
			assertTrue(received.toString().contains("filename=\"" + picture.getName() + "\""));
			assertTrue(received.toString().contains("PICTURE-BYTES"));
			assertTrue(received.toString().contains("name=\"note\"") && received.toString().contains("a/b"));
			assertTrue(received.toString().contains("x1") && received.toString().contains("y2"));
			assertTrue(received.toString().contains("name=\"ids\"") && received.toString().contains("z3") && received.toString().contains("w4"));
			assertFalse(received.toString().contains("filename=\"b\""));
		} finally {
			upload.stop(0);
		}
	}

	/** The parsing rules every screen rests on: blanks and "null" are empty, nested JSON reads back. */
	@Test
	public void ckxTransRules() throws Exception {
		assertTrue(CkxTrans.isNull(null));
		assertTrue(CkxTrans.isNull(" "));
		assertTrue(CkxTrans.isNull("" + CkxTrans.getMap("{\"a\":null}").get("a")));
		assertFalse(CkxTrans.isNull("0"));
		Map<String, Object> map = CkxTrans.getMap("{\"code\":\"ok\",\"data\":{\"list\":[{\"n\":\"1\"},{\"n\":\"2\"}]}}");
		List<Map> list = CkxTrans.getList("" + CkxTrans.getMap("" + map.get("data")).get("list"));
		assertEquals("2", list.get(1).get("n"));
		assertEquals("20000", CkxTrans.dtostr(20000.0));
		assertEquals("15.5", CkxTrans.dtostr(15.5));
		assertEquals("jpg", CkxTrans.getFileType("/sd/a.b/c.JPG"));
		assertEquals("", CkxTrans.getFileType("/sd/a.b/c"));
		assertFalse(CkxTrans.isImage("txt"));
	}
}
