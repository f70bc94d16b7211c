/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * Told when a page's title changes.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface TitleListener {
	void onTitleChange(TitleEvent event);
}
