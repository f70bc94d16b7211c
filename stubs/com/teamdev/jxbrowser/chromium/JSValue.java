/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A value that page script returned.
 */
package com.teamdev.jxbrowser.chromium;

public class JSValue {
	private final Browser browser;
	private final Object value;

	JSValue(Browser browser, Object value) {
		this.browser = browser;
		this.value = value;
	}

	public JSObject asObject() {
		return new JSObject(browser, (netscape.javascript.JSObject) value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
