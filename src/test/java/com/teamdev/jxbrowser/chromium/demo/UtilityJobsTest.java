/*
 * Checks helpers without starting the client. Request and Response run on a JDK HttpServer,
 * UiUtils builds form rows and shows dialogs, and the appclient mains are started, with the result
 * seen in the log that RUNDLL32_LOG names.
 */
package com.teamdev.jxbrowser.chromium.demo;

import static com.teamdev.jxbrowser.chromium.demo.ClientTestSupport.*;
import static org.junit.Assert.*;

import appclient.TestJBrowser;
import appclient.TestUrl;
import com.sun.net.httpserver.HttpServer;
import com.zenbetia.client.HttpHelper;
import com.zenbetia.client.UiUtils;
import com.zenbetia.client.handler.Request;
import com.zenbetia.client.handler.Response;

import java.awt.BorderLayout;
import java.io.File;
import java.net.InetSocketAddress;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** Form parameters and replies of the local handlers, form rows and dialogs, the appclient starts. */
public class UtilityJobsTest {

	@Test
	public void requestReadsDecodedPostParametersAndResponseRepliesText() throws Exception {
		// Port 0 lets the system choose a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", t -> {
			Request r = new Request(t);
			new Response(t).out(r.getParams().size() + ":" + r.getParam("a") + ":" + r.getParam("b"));
			// Closing the exchange ends each reply.
			t.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		try {
			// Traced: a decodes to "x&y=z", b is empty, and "flag", which has no '=', is not
			// counted, so the reply is "2:x&y=z:".
			assertEquals("2:x&y=z:", HttpHelper.httpPost(url, "a=x%26y%3Dz&b=&flag", null, null));
			// Query-string parameters of a GET are not read, so the count is 0 and both values are
			// null.
			assertEquals("0:null:null", HttpHelper.httpGet(url + "?a=1"));
		} finally {
			// stop(0) in finally frees the port even when an assert fails.
			server.stop(0);
		}
	}

	@Test
	public void formRowsPutTheLabelWestAndTheAppendEastOrBelow() {
		JTextField field = new JTextField();
		// With a String append, the label gets a ':' and is right-aligned at 80 pixels to the
		// west, the field sits in the center, and the text shows as a label to the east.
		BorderLayout row = (BorderLayout) UiUtils.createFormItem("Name", field, "hint", null).getLayout();
		JLabel label = (JLabel) row.getLayoutComponent(BorderLayout.WEST);
		assertEquals("Name:", label.getText());
		assertEquals(JLabel.RIGHT, label.getHorizontalAlignment());
		assertEquals(80, label.getPreferredSize().width);
		assertSame(field, row.getLayoutComponent(BorderLayout.CENTER));
		assertEquals("hint", ((JLabel) row.getLayoutComponent(BorderLayout.EAST)).getText());

		JButton button = new JButton();
		// A width of 50 and true put the button below the field, inside a nested panel in the
		// center.
		row = (BorderLayout) UiUtils.createFormItem("Name", field, button, 50, true).getLayout();
		assertEquals(50, row.getLayoutComponent(BorderLayout.WEST).getPreferredSize().width);
		BorderLayout nested = (BorderLayout) ((JPanel) row.getLayoutComponent(BorderLayout.CENTER)).getLayout();
		assertSame(field, nested.getLayoutComponent(BorderLayout.CENTER));
		assertSame(button, nested.getLayoutComponent(BorderLayout.SOUTH));
	}

	@Test
	public void errorsShowTheirMessageAndInfosTheirText() throws Exception {
		// showError runs on its own thread, since the dialog blocks until it is closed; the pane
		// shows the exception's message.
		new Thread(() -> UiUtils.showError(new IllegalStateException("broken"), null)).start();
		JOptionPane pane = dialog(p -> "broken".equals(p.getMessage()));
		assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
		answer(pane, "");
		new Thread(() -> UiUtils.showInfo("done", null)).start();
		pane = dialog(p -> "done".equals(p.getMessage()));
		assertEquals(JOptionPane.INFORMATION_MESSAGE, pane.getMessageType());
		answer(pane, "");
	}

	@Test
	public void testUrlOpensItsPageThroughRundll32() throws Exception {
		TestJBrowser.main(new String[0]);
		// Deleting the log after TestJBrowser has run means the wait sees only what TestUrl hands
		// on.
		new File(System.getenv("RUNDLL32_LOG")).delete();
		TestUrl.main(new String[0]);
		rundll32Opened("http://www.jb51.net");
	}
}
