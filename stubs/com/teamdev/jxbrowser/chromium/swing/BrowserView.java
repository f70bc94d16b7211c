/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * The Swing component that shows a browser's pages.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

public class BrowserView extends JFXPanel {
	private static final long serialVersionUID = 1L;

	public BrowserView(Browser browser) {
		Browser.onFx(() -> {
			setScene(new Scene(browser.getWebView()));
			return null;
		});
	}
}
