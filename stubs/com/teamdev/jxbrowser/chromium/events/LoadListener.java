/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * Told how the loading of a page goes; this stand-in tells only finish and failure.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface LoadListener {
	void onStartLoadingFrame(StartLoadingEvent event);

	void onProvisionalLoadingFrame(ProvisionalLoadingEvent event);

	void onFinishLoadingFrame(FinishLoadingEvent event);

	void onFailLoadingFrame(FailLoadingEvent event);

	void onDocumentLoadedInMainFrame(LoadEvent event);

	void onDocumentLoadedInFrame(FrameLoadEvent event);
}
