/*
 * Starts the client once for the whole class in a fresh home, with a config.txt in the working
 * directory that lists a closed port ahead of the reachable remote server, and copies System.out
 * into a buffer so tests can look for printed lines. The tests then check the host the client
 * kept, the login page that the local server on port 12768 serves and fills from saved settings,
 * that this server listens on loopback only, and the tray icon's menu and clicks. All tests share
 * one running client and its login frame.
 */
package com.teamdev.jxbrowser.chromium.demo;

import static com.teamdev.jxbrowser.chromium.demo.ClientTestSupport.*;
import static org.junit.Assert.*;

import com.zenbetia.client.ClientSetting;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start: host check over the remote list, tray, local login page, message polling. */
public class ClientStartTest {
	/**
	 * The path is relative to the working directory; stop deletes it so that later test classes
	 * read only the config.txt they write themselves, or none.
	 */
	private static final File CONFIG = new File("config.txt");
	/**
	 * Never reset, so it holds all output from the client's start onward, including the polling
	 * line that the first test waits for.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void start() throws Exception {
		// false writes no host file, so the client has to pick its host from the config list.
		setUp(false);
		// freePort closes its socket before returning, so connections to this port are refused and
		// the client must move on to the second entry.
		int closed = freePort();
		// ./config.txt overrides the bundled remote; the first host does not answer
		Files.writeString(CONFIG.toPath(), "remote=http://localhost:" + closed + "," + remote() + "\n");
		PrintStream console = System.out;
		// Each chunk goes to the buffer and also to the real console, so output stays visible
		// while it is captured; the true argument turns on autoflush.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		// main returns while the client keeps running in this JVM, which lets the tests reach its
		// windows and static state.
		RunClientApp.main(new String[0]);
		// No test starts until the client has got past the host check and shown its login frame.
		frame(FrameFactory::getLoginFrame);
	}

	@AfterClass
	public static void stop() {
		CONFIG.delete();
		tearDown();
	}

	@Test
	public void firstAnsweringHostIsSavedAndMessagesPolled() throws Exception {
		// The file holds exactly the second entry, with no newline, so the closed host was
		// skipped.
		assertEquals(remote(), Files.readString(hostFile()));
		assertTrue(new File(home, "hxclient").isDirectory());
		// waitFor gives up after 20 seconds if the polled message never gets printed.
		waitFor(() -> out.toString().contains("str:0 client(s) logged in"));
	}

	@Test
	public void loginPageIsServedFilledAndCallsBackIntoJava() throws Exception {
		ParentBrowseFrame lf = frame(FrameFactory::getLoginFrame);
		waitForStub(lf);
		assertEquals("foo", js(lf, "window.ClientStub.bar()"));
		// Nothing is saved yet in the fresh home, so the box comes up unchecked.
		assertEquals("false", js(lf, "document.getElementById('savepwd').checked"));
		// Settings saved after the page loaded still show up in a fresh request, so the page is
		// filled each time it is served.
		ClientSetting.get().save("saveuser", "alice");
		ClientSetting.get().save("savepwd", "secret1");
		String page = get("http://localhost:12768/index.html");
		assertTrue(page.contains("value=\"alice\"") && page.contains("value=\"secret1\"") && page.contains("\"true\" == \"true\""));
	}

	@Test
	public void localServerAnswersOnlyOnLoopbackAndMissingPathsWith404() throws Exception {
		// getResponseCode returns the 404 rather than throwing.
		assertEquals(404, ((HttpURLConnection) new URL("http://localhost:12768/none.js").openConnection()).getResponseCode());
		// Every non-loopback address of every interface must refuse the port; on a machine with
		// loopback addresses only, the loop checks nothing.
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(n.getInetAddresses())) {
				if (!a.isLoopbackAddress()) {
					assertThrows(IOException.class, () -> new Socket(a, 12768).close());
				}
			}
		}
	}

	@Test
	public void trayIconMenuAndDoubleClick() throws Exception {
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		PopupMenu menu = icon.getPopupMenu();
		assertEquals("Setting", menu.getItem(0).getLabel());
		assertEquals("Exit", menu.getItem(1).getLabel());
		ParentBrowseFrame lf = frame(FrameFactory::getLoginFrame);
		// The frame is hidden first so that only the clicks can make it visible again.
		SwingUtilities.invokeAndWait(() -> lf.setVisible(false));
		for (int i = 0; i < 2; i++) {
			// The double click is sent as two separate events, each with click count 1.
			MouseEvent click = new MouseEvent(lf, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false, MouseEvent.BUTTON1);
			for (MouseListener l : icon.getMouseListeners()) {
				// invokeAndWait runs each listener on the event thread and waits, so the
				// visibility check sees the effect.
				SwingUtilities.invokeAndWait(() -> l.mouseClicked(click));
			}
		}
		assertTrue(lf.isVisible());
	}
}
