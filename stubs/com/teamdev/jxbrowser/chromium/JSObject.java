/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A script object; a Java object set as its property is callable from page script.
 */
package com.teamdev.jxbrowser.chromium;

public class JSObject {
	private final Browser browser;
	private final netscape.javascript.JSObject object;

	JSObject(Browser browser, netscape.javascript.JSObject object) {
		this.browser = browser;
		this.object = object;
	}

	public void setProperty(String name, Object value) {
		// WebView's bridge alone may let the object be collected, so the browser keeps it
		browser.bridged.put(name, value);
		Browser.onFx(() -> {
			object.setMember(name, value);
			return null;
		});
	}
}
