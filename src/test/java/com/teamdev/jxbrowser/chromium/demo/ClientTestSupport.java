package com.teamdev.jxbrowser.chromium.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stub.RemoteServerStub;

/** What the client tests share: a home of their own, the remote server stand-in, waiting, dialogs. */
class ClientTestSupport {
	static File home;
	static int port;
	static RemoteServerStub server;

	/** A fresh user.home and the remote server stand-in on a free port. */
	static void setUp(boolean hostFile) throws Exception {
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		port = freePort();
		server = new RemoteServerStub(port, new File(System.getProperty("basedir"), "stubs/users.txt").getPath());
		if (hostFile) {
			Files.writeString(hostFile(), remote());
		}
	}

	/** A port that nothing listens on. */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The file where the program keeps the chosen remote host. */
	static Path hostFile() {
		return new File(home, "hxhost.txt").toPath();
	}

	/** Waits until the rundll32 stand-in was handed the url, and returns all it was handed. */
	static String rundll32Opened(String url) throws Exception {
		File log = new File(System.getenv("RUNDLL32_LOG"));
		waitFor(() -> log.exists() && Files.readString(log.toPath()).contains(url + "\n"));
		return Files.readString(log.toPath());
	}

	static void tearDown() {
		server.stop();
	}

	static String remote() {
		return "http://localhost:" + port;
	}

	static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	/** Waits for a window that FrameFactory gives only while it is valid, and takes it once. */
	static ParentBrowseFrame frame(Callable<JFrame> get) throws Exception {
		ParentBrowseFrame[] f = new ParentBrowseFrame[1];
		waitFor(() -> (f[0] = (ParentBrowseFrame) get.call()) != null);
		return f[0];
	}

	static String js(ParentBrowseFrame frame, String script) {
		return frame.browser.executeJavaScriptAndReturnValue(script).toString();
	}

	/** Waits until the frame's page has loaded and holds the ClientStub. */
	static void waitForStub(ParentBrowseFrame frame) throws Exception {
		waitFor(() -> "http:complete:object".equals(js(frame, "location.protocol + document.readyState + ':' + typeof window.ClientStub")));
	}

	/** Waits for a shown option pane that the test accepts. */
	static JOptionPane dialog(Predicate<JOptionPane> which) throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? pane(w) : null;
				if (pane != null && which.test(pane)) {
					found[0] = pane;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for a shown message pane whose text holds the one given. */
	static JOptionPane dialog(String text) throws Exception {
		return dialog(p -> String.valueOf(p.getMessage()).contains(text));
	}

	/** Answers an option pane with the input given, or cancels it on null. */
	static void answer(JOptionPane pane, Object input) throws Exception {
		// a pane resets its value once it is shown: that event is queued before the next one
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(input == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
		});
	}

	private static JOptionPane pane(Component c) {
		if (c instanceof JOptionPane) {
			return (JOptionPane) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane p = pane(child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
