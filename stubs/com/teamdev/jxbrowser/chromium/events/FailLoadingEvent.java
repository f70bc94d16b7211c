/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A frame failed to load.
 */
package com.teamdev.jxbrowser.chromium.events;

public class FailLoadingEvent extends FrameLoadEvent {
}
