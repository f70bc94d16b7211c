/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A script object; a Java object set as its property is callable from page script.
 */
package com.teamdev.jxbrowser.chromium;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class JSObject {
	private final Browser browser;
	private final netscape.javascript.JSObject object;

	JSObject(Browser browser, netscape.javascript.JSObject object) {
		this.browser = browser;
		this.object = object;
	}

	public void setProperty(String name, Object value) {
		// WebView's bridge alone may let the object be collected, so the browser keeps it
		Calls calls = new Calls(value);
		browser.bridged.put(name, calls);
		// and it reaches one overload a name only, so script calls go through Calls, which picks by count
		String methods = String.join("','", Arrays.stream(value.getClass().getMethods()).map(Method::getName).distinct().toArray(String[]::new));
		Browser.onFx(() -> {
			netscape.javascript.JSObject wrap = (netscape.javascript.JSObject) browser.getWebView().getEngine().executeScript(
					"(function (calls) { var o = {}; ['" + methods + "'].forEach(function (m) {"
					+ " o[m] = function () { return calls.invoke(m, Array.prototype.slice.call(arguments)); }; }); return o; })");
			object.setMember(name, wrap.call("call", null, calls));
			return null;
		});
	}

	/** Calls the public method of the name with as many parameters as the script gave. */
	public static class Calls {
		private final Object target;

		Calls(Object target) {
			this.target = target;
		}

		public Object invoke(String name, netscape.javascript.JSObject args) throws Exception {
			Object[] given = new Object[((Number) args.getMember("length")).intValue()];
			for (int i = 0; i < given.length; i++) {
				given[i] = args.getSlot(i);
			}
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == given.length) {
					Class<?>[] types = m.getParameterTypes();
					for (int i = 0; i < given.length; i++) {
						if (given[i] instanceof Number && (types[i] == int.class || types[i] == Integer.class)) {
							given[i] = ((Number) given[i]).intValue();
						}
					}
					try {
						return m.invoke(target, given);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
					}
				}
			}
			throw new NoSuchMethodException(name + " with " + given.length + " arguments");
		}
	}
}
