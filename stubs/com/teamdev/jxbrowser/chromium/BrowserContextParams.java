/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * Where a browser keeps its data, and the proxy it loads through.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {
	final String dataDir;
	CustomProxyConfig proxyConfig;

	public BrowserContextParams(String dataDir) {
		this.dataDir = dataDir;
	}

	public void setProxyConfig(CustomProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}
}
