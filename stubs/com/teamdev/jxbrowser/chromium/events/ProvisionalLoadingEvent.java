/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A frame's first response came in.
 */
package com.teamdev.jxbrowser.chromium.events;

public class ProvisionalLoadingEvent extends FrameLoadEvent {
}
