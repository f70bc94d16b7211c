/*
 * Holds window settings: a size defaulting to 450 by 300, a title, a URL, and a nohead flag that
 * starts true. Every setter returns this so calls can be chained, e.g. new
 * WindowInfo().setWidth(800).setUrl(u).
 */
package com.zenbetia.client;

public class WindowInfo {

	private int width = 450;
	private int height = 300;
	private String title;
	private boolean nohead = true;
	private String url;
	
	public int getWidth() {
		return width;
	}

	public WindowInfo setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public WindowInfo setHeight(int height) {
		this.height = height;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public WindowInfo setTitle(String title) {
		this.title = title;
		return this;
	}

	public boolean isNohead() {
		return nohead;
	}

	public WindowInfo setNohead(boolean nohead) {
		this.nohead = nohead;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public WindowInfo setUrl(String url) {
		this.url = url;
		return this;
	}
}
