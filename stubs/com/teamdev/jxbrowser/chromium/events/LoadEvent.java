/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * Something happened while a page loaded.
 */
package com.teamdev.jxbrowser.chromium.events;

public class LoadEvent {
}
