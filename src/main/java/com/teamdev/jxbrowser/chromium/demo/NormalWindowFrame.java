/*
 * Browser window of a caller-chosen size that loads one URL and copies each page title change into
 * the frame title.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class NormalWindowFrame extends ParentBrowseFrame {

	private static final long serialVersionUID = 1L;

public NormalWindowFrame(String url,int width,int height) {
    // Unlike the login and main frames, closing releases this window entirely; it is not
    // registered with FrameFactory.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setSize(width, height);
    setLocationRelativeTo(null);
    add(browserView, BorderLayout.CENTER);
    browser.loadURL(url);
    browser.addTitleListener(new TitleListener() {
		@Override
		public void onTitleChange(TitleEvent event) {
			setTitle(event.getTitle());
		}
    });
  }
}
