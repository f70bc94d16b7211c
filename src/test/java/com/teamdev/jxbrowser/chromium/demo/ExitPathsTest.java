/*
 * Each test prepares a fresh home, writes the host file there, and runs the client in a child JVM
 * through this class's main. The steps it passes are carried out by a daemon thread against the
 * client's windows and dialogs while the client runs. run waits up to 90 seconds, echoes the
 * child's output and requires exit code 0, so each test shows that its path ends in a normal
 * System.exit. A failed step exits with 2 instead. Assertions then look at the printed text or at
 * files in the shared home.
 */
package com.teamdev.jxbrowser.chromium.demo;

import static com.teamdev.jxbrowser.chromium.demo.ClientTestSupport.*;
import static org.junit.Assert.*;

import com.zenbetia.client.ClientSetting;

import java.awt.SystemTray;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Paths that end in System.exit, each run by the program in a JVM of its own. */
public class ExitPathsTest {

	/**
	 * The child: runs the program and meanwhile its steps in order. "=text" answers the input dialog
	 * ("=" cancels it), "msg" closes a message, "tray0"/"tray1" picks the tray item, "logout" logs out
	 * from the main page. A failed step exits with 2.
	 */
	public static void main(String[] steps) throws Exception {
		// The thread starts before the client so it can wait for the windows the client shows;
		// each wait in frame or dialog gives up after 20 seconds.
		Thread t = new Thread(() -> {
			try {
				for (String s : steps) {
					if (s.startsWith("tray")) {
						frame(FrameFactory::getLoginFrame);
						// The fifth character picks the menu item: "tray1" gives '1' - '0' = 1,
						// the second item.
						for (ActionListener l : SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu()
								.getItem(s.charAt(4) - '0').getActionListeners()) {
							// invokeLater does not wait, because the action may open a modal
							// dialog or exit, and this thread has to stay free to answer later
							// steps.
							SwingUtilities.invokeLater(() -> l.actionPerformed(null));
						}
					} else if (s.equals("logout")) {
						ParentBrowseFrame mf = frame(FrameFactory::getMainFrame);
						waitForStub(mf);
						js(mf, "window.ClientStub.loginout()");
					} else if (s.equals("msg")) {
						// A message pane is one that wants no input; answer closes it with OK.
						answer(dialog(p -> !p.getWantsInput()), "");
					} else {
						// A bare "=" has length 1 and gives null, which cancels; "=text" enters
						// text.
						answer(dialog(JOptionPane::getWantsInput), s.length() == 1 ? null : s.substring(1));
					}
				}
			} catch (Throwable e) {
				// A step that times out or throws ends the child with 2, so run fails on the exit
				// code instead of waiting out the 90 seconds.
				e.printStackTrace();
				System.exit(2);
			}
		});
		// As a daemon, this thread never keeps the child JVM alive once the client's own threads
		// are done.
		t.setDaemon(true);
		t.start();
		RunClientApp.main(steps);
	}

	@Before
	public void start() throws Exception {
		// true writes remote() into hxhost.txt, so the child starts against the reachable server
		// unless a test overwrites the file.
		setUp(true);
	}

	@After
	public void stop() {
		tearDown();
	}

	/** Runs the child in the home of the test and returns what it printed once it exited with 0. */
	private static String run(String... steps) throws Exception {
		// -Duser.home points the child at this test's home, and the child reuses this JVM's class
		// path, so it finds this class and the client.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-Djdk.gtk.version=3",
				"-cp", System.getProperty("java.class.path"), ExitPathsTest.class.getName()));
		cmd.addAll(List.of(steps));
		File out = new File(home, "out.txt");
		// stdout and stderr both go to out.txt in the home.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(90, TimeUnit.SECONDS);
		// Ends a child that is still running; assertTrue(ended) then fails before exitValue is
		// read.
		p.destroyForcibly();
		String printed = Files.readString(out.toPath());
		// Output is echoed before the asserts, so a failing child's log is visible.
		System.out.print(printed);
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		return printed;
	}

	private static String host() throws Exception {
		return Files.readString(hostFile());
	}

	@Test
	public void cancelOfTheAddressDialogExitsAfterAnUnreachableOne() throws Exception {
		int closed = freePort();
		// Enter the same unreachable address again, close the message that follows, then cancel;
		// the local server must never start.
		Files.writeString(hostFile(), "http://localhost:" + closed);
		assertFalse(run("=http://localhost:" + closed, "msg", "=").contains("Local server started"));
	}

	@Test
	public void aSecondInstanceExits() throws Exception {
		// Holding port 12768 in this JVM makes the child's local server fail; the child shows a
		// message, and the "msg" step closes it.
		try (ServerSocket taken = new ServerSocket(12768)) {
			assertFalse(run("msg").contains("Local server started"));
		}
	}

	@Test
	public void settingKeepsAnUnchangedHostAndExitEnds() throws Exception {
		// Item 0 opens the setting dialog and item 1 exits; the host file then holds exactly the
		// text that was entered, trailing slash included.
		run("tray0", "=" + remote() + "/", "tray1");
		assertEquals(remote() + "/", host());
	}

	@Test
	public void settingAChangedHostShowsANoticeAndExits() throws Exception {
		run("tray0", "=http://127.0.0.1:" + port, "msg");
		assertEquals("http://127.0.0.1:" + port, host());
	}

	@Test
	public void autologinOpensTheMainWindowAndLogoutRemovesIt() throws Exception {
		// user.home points at the test's home, so these land in the setting.properties the child
		// reads.
		ClientSetting.get().save("saveuser", "alice");
		ClientSetting.get().save("savepwd", "secret1");
		ClientSetting.get().save("autologin", "true");
		run("logout");
		assertFalse(Files.readString(new File(home, "setting.properties").toPath()).contains("autologin"));
	}
}
