/*
 * Holds one login frame and one main frame. Registering a new frame disposes the old one if it is
 * still valid.
 */
package com.teamdev.jxbrowser.chromium.demo;

import javax.swing.JFrame;

public class FrameFactory {
	private static LoginFrame loginFrame = null;
	/**
	 * Returns null when no frame is registered or isValid reports false. Callers such as the tray
	 * double-click then fall back to another frame or build a new one.
	 */
	public static LoginFrame getLoginFrame() {
		if(loginFrame != null && loginFrame.isValid()){
			return loginFrame;
		}
		return null;
	}
	public static void disposeAll(){
		if(loginFrame != null && loginFrame.isValid()){
			loginFrame.dispose();
		}
		if(mainFrame != null && mainFrame.isValid()){
			mainFrame.dispose();
		}
	}
	private static JFrame mainFrame = null;
	public static JFrame getMainFrame() {
		if(mainFrame != null && mainFrame.isValid()){
			return mainFrame;
		}
		return null;
	}
	
	public static void setMainFrame(JFrame mf) {
		if(mainFrame != null && mainFrame.isValid()){
			mainFrame.dispose();
		}
		mainFrame = mf;
	}
	
	public static void setLoginFrame(LoginFrame lf) {
		if(loginFrame != null && loginFrame.isValid()){
			loginFrame.dispose();
		}
		loginFrame = lf;
	}
	
}
