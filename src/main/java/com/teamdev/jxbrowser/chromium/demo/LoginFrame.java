/*
 * Fixed-size login window that loads index.html from the local address. It puts a ClientStub
 * object on the page's window so the form can call back into Java.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.zenbetia.client.Config;
import com.teamdev.jxbrowser.chromium.JSValue;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class LoginFrame extends ParentBrowseFrame  {
  private static final long serialVersionUID = 1L;

  public LoginFrame() {
    // Closing only hides the frame and leaves it registered, so the tray icon can show it again.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    setSize(442, 308);
    setTitle("会员登录");
    setLocationRelativeTo(null);
    add(browserView, BorderLayout.CENTER);
    setResizable(false);
	browser.loadURL(Config.get().getLocalhost()+"/index.html");
	JSValue window = browser.executeJavaScriptAndReturnValue("window");
	window.asObject().setProperty("ClientStub", new ClientStubObject());
  }
}
