/*
 * Starts the client once in this JVM against the remote server and waits for its login page. The
 * tests then run in name order, each working on the window the one before it left behind: a failed
 * login keeps the login frame, a password login replaces it with the main frame, a code login
 * replaces that main frame, and the last two use the main frame and a separate window. Running
 * them out of order, or one alone, leaves the later ones waiting for a frame that never comes.
 */
package com.teamdev.jxbrowser.chromium.demo;

import static com.teamdev.jxbrowser.chromium.demo.ClientTestSupport.*;
import static org.junit.Assert.*;

import com.zenbetia.client.ClientSetting;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Logins from the login page and by code, then what the main page calls. In order: one login window a run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

	@BeforeClass
	public static void start() throws Exception {
		setUp(true);
		RunClientApp.main(new String[0]);
		waitForStub(frame(FrameFactory::getLoginFrame));
	}

	@AfterClass
	public static void stop() {
		tearDown();
	}

	/** Fills the login page and presses its button. */
	private static String fill(String userid, String pwd, boolean autologin) {
		// Values are put into quotes as they are, so ids and passwords must hold no quote; the
		// trailing 'done' is what js returns once click() has run.
		return "document.getElementById('userid').value = '" + userid + "';"
				+ "document.getElementById('pwd').value = '" + pwd + "';"
				+ "document.getElementById('autologin').checked = " + autologin + ";"
				+ "document.getElementById('login').click(); 'done'";
	}

	@Test
	public void a_wrongPasswordShowsTheServersErrorAndKeepsTheLoginWindow() throws Exception {
		ParentBrowseFrame lf = frame(FrameFactory::getLoginFrame);
		// The script runs on its own thread so the test thread is free to find and cancel the
		// error dialog that the failed login shows.
		new Thread(() -> js(lf, fill("alice", "nope", true))).start();
		answer(dialog("Wrong password"), null);
		assertSame(lf, frame(FrameFactory::getLoginFrame));
		// A failed login saves nothing, even with autologin checked.
		assertNull(ClientSetting.get().get("saveuser"));
	}

	@Test
	public void b_passwordLoginSavesTheSettingsAndOpensTheMainWindow() throws Exception {
		assertEquals("done", js(frame(FrameFactory::getLoginFrame), fill("alice", "secret1", true)));
		Properties saved = new Properties();
		// The settings are read back from the file, which shows they were written to disk.
		try (FileReader r = new FileReader(new File(home, "setting.properties"))) {
			saved.load(r);
		}
		// autologin saves the password although the box is unchecked
		assertEquals("alice", saved.get("saveuser"));
		assertEquals("secret1", saved.get("savepwd"));
		assertEquals("true", saved.get("autologin"));
		// The login frame is already gone by the time the click returns.
		assertNull(FrameFactory.getLoginFrame());
		ParentBrowseFrame mf = frame(FrameFactory::getMainFrame);
		assertEquals("Zenbetia Client", mf.getTitle());
		assertNotNull(mf.getIconImage());
		waitForStub(mf);
		assertTrue(js(mf, "document.body.textContent").contains("Welcome, alice"));
	}

	@Test
	public void c_codeLoginReplacesTheMainWindowAndABadCodeShowsTheError() throws Exception {
		JFrame old = frame(FrameFactory::getMainFrame);
		// Gets a one-time code for bob straight from the remote server, and the local
		// portlogin.html is then given that code.
		String code = get(remote() + "/portcode?userid=bob&pwd=secret2");
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:12768/portlogin.html?code=" + code).openConnection();
		assertEquals("ok", new String(c.getInputStream().readAllBytes()));
		// The reply allows any origin, so a page from another host can call this URL.
		assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
		ParentBrowseFrame mf = frame(FrameFactory::getMainFrame);
		assertNotSame(old, mf);
		// The replaced main frame is disposed, not just hidden.
		assertFalse(old.isDisplayable());
		waitForStub(mf);
		assertTrue(js(mf, "document.body.textContent").contains("Welcome, bob"));

		// The reused code is sent on its own thread so the test can close the error dialog while
		// the request is open; the reply is still "ok".
		FutureTask<String> reused = new FutureTask<>(() -> get("http://localhost:12768/portlogin.html?code=" + code));
		new Thread(reused).start();
		answer(dialog("Login code is unknown or already used"), null);
		assertEquals("ok", reused.get());
		assertSame(mf, frame(FrameFactory::getMainFrame));
	}

	@Test
	public void d_openUrlHandsWebUrlsToRundll32AndIgnoresOthers() throws Exception {
		ParentBrowseFrame mf = frame(FrameFactory::getMainFrame);
		// Both URLs contain the port, which is unique to this run's log; the httpx one goes first,
		// so if it had been handed on it would already be in the log when the wait for the second
		// one ends.
		String ignored = "httpx://ignored" + port + "/";
		js(mf, "window.ClientStub.openUrl('" + ignored + "'); window.ClientStub.openUrl('/check?" + port + "')");
		assertFalse(rundll32Opened(remote() + "/check?" + port).contains(ignored));
	}

	@Test
	public void e_normalWindowIsTitledByItsPage() throws Exception {
		NormalWindowFrame[] w = new NormalWindowFrame[1];
		// The window is built on the event thread; clientid=none makes the remote page title
		// itself "Unknown client".
		SwingUtilities.invokeAndWait(() -> w[0] = new NormalWindowFrame(remote() + "/clientmain?clientid=none", 600, 400));
		waitFor(() -> "Unknown client".equals(w[0].getTitle()));
		assertEquals(600, w[0].getWidth());
		w[0].dispose();
	}
}
