/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * The page's title changed.
 */
package com.teamdev.jxbrowser.chromium.events;

public class TitleEvent {
	private final String title;

	public TitleEvent(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
