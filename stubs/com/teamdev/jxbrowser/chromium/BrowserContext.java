/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * The settings that the browsers made with it share.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContext {
	final BrowserContextParams params;

	public BrowserContext(BrowserContextParams params) {
		this.params = params;
	}
}
