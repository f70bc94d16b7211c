/*
 * Writes a config.txt that names the remote server's own port as the proxy, and a host file naming
 * an .invalid host that cannot be resolved, so a request can only succeed by going through the
 * proxy. The tests do not start the client: they call each HttpHelper method and build a MainFrame
 * directly.
 */
package com.teamdev.jxbrowser.chromium.demo;

import static com.teamdev.jxbrowser.chromium.demo.ClientTestSupport.*;
import static org.junit.Assert.*;

import com.zenbetia.client.HttpHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HttpHelper's calls and the main window go through the proxy that config.txt names. */
public class ProxyTest {
	/**
	 * Deleted in stop so later classes do not load through this proxy.
	 */
	private static final File CONFIG = new File("config.txt");
	/** Reached only through the proxy: the remote server stand-in answers absolute request URIs too. */
	private static final String HOST = "http://remote.invalid";

	@BeforeClass
	public static void start() throws Exception {
		setUp(false);
		Files.writeString(CONFIG.toPath(), "proxyhost=localhost\nproxyport=" + port + "\n");
		Files.writeString(hostFile(), HOST);
	}

	@AfterClass
	public static void stop() {
		CONFIG.delete();
		tearDown();
	}

	@Test
	public void everyMethodGoesThroughTheProxy() {
		assertEquals("ok", HttpHelper.httpGet(HOST + "/check"));
		assertEquals("ok", HttpHelper.httpDel(HOST + "/check", Map.of("Accept", "text/plain")));
		Map<String, String> query = new TreeMap<>(Map.of("userid", "alice", "pwd", "secret1"));
		// TreeMap keeps the query keys in a fixed order.
		String code = HttpHelper.httpGet(HOST + "/portcode", query, null);
		assertTrue(HttpHelper.httpPost(HOST + "/clientlogin", Map.of("code", code)).contains("\"success\":true"));
		assertTrue(HttpHelper.httpPost(HOST + "/clientlogin", "userid=alice&pwd=nope", null, null).contains("Wrong password"));
		assertTrue(HttpHelper.httpPut(HOST + "/clientlogin", null, query, null).contains("\"success\":true"));
	}

	@Test
	public void anErrorStatusThrowsButThePostWithABodyReturnsIt() {
		try {
			// /portcode without credentials gives status 403, which httpGet turns into a
			// RuntimeException whose cause names the status.
			HttpHelper.httpGet(HOST + "/portcode");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause().getMessage().contains("403"));
		}
		// A POST with a null body returns the error reply instead of throwing.
		assertEquals("Wrong user id or password", HttpHelper.httpPost(HOST + "/portcode", null, null, null));
	}

	@Test
	public void mainWindowLoadsThroughTheProxy() throws Exception {
		MainFrame[] mf = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> mf[0] = new MainFrame());
		// The page title can only come from the remote server, which is reachable only through the
		// proxy.
		waitFor(() -> "Unknown client".equals(js(mf[0], "document.title")));
		mf[0].dispose();
	}
}
