/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A frame finished loading.
 */
package com.teamdev.jxbrowser.chromium.events;

public class FinishLoadingEvent extends FrameLoadEvent {
}
