/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A proxy given as "host:port".
 */
package com.teamdev.jxbrowser.chromium;

public class CustomProxyConfig {
	final String hostPort;

	public CustomProxyConfig(String hostPort) {
		this.hostPort = hostPort;
	}
}
