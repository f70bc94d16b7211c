/*
 * Maximized main window that loads the server's client page for the current session. It goes
 * through a proxy when the configuration names one.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.zenbetia.client.Config;
import com.zenbetia.client.service.LoginService;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends ParentBrowseFrame{
	private static final long serialVersionUID = 1L;

  @Override
  protected CustomProxyConfig getProxyConfig() {
	  String s = Config.get().getProxyHost();
	  if(s == null || s.trim().equals("")){
		  return null;
	  }else{
		  return new CustomProxyConfig(s+":"+Config.get().getProxyPort());
	  }
  }
  
  public MainFrame() {
    // 主窗体
    setSize(1000, 650);
    setTitle(Config.get().getProp("title"));
    setLocationRelativeTo(null);
    add(browserView, BorderLayout.CENTER);
    setResizable(true);
    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
  	// The URL carries the client id set by the login service, so this frame is built only after a
  	// successful login.
  	browser.loadURL(Config.get().getRemoteUrl("/clientmain?clientid="+LoginService.clientId));
  }
}
