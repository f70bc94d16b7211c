/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A frame began to load.
 */
package com.teamdev.jxbrowser.chromium.events;

public class StartLoadingEvent extends FrameLoadEvent {
}
