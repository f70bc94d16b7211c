/*
 * Bridge object that pages in the embedded browser reach as window.ClientStub. It opens web links
 * in the system handler and logs the user in or out through the login service. It also keeps the
 * remembered-user settings and swaps the login window for the main window after a successful
 * login.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.alibaba.fastjson.JSONObject;
import com.zenbetia.client.ClientSetting;
import com.zenbetia.client.Config;
import com.zenbetia.client.UiUtils;
import com.zenbetia.client.service.LoginService;

import java.net.URI;

public class ClientStubObject {
	public void openUrl(String url){
		openUrl(url,1000,650);
	}
	/**
	 * Paths not starting with "http" are first resolved against the remote server, so "/help"
	 * becomes a remote URL. Only http or https URLs that have a host reach the Windows rundll32
	 * launcher.
	 */
	public void openUrl(String url,int width,int height){
		if(!url.startsWith("http")){
			url = Config.get().getRemoteUrl(url);
		}
		if(!isWebUrl(url)){
			return;
		}
		try{
			Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
		}catch(Exception e){
			
		}
		
	}

	private static boolean isWebUrl(String url){
		try{
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			return scheme != null
					&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
					&& uri.getHost() != null;
		}catch(Exception e){
			return false;
		}
	}
	
	public String bar() {
		return "foo";
	}

	public void loginout(){
		ClientSetting.get().remove("autologin");
		LoginService.clientId = null;
		RunClientApp.get().exit();
	}
	
	/**
	 * Autologin forces savepwd on because start-up auto-login needs both "saveuser" and "savepwd".
	 * The value stored is the "pwd" field returned by the service, not the typed password.
	 */
	public void login(String userid,String pwd,boolean savepwd,boolean autologin){
		if(autologin){
			savepwd = true;
		}
		JSONObject robj = LoginService.doLogin(userid, pwd,savepwd);
		if(robj.getBooleanValue("success")){
			ClientSetting.get().save("saveuser", userid);
			if(savepwd){
				ClientSetting.get().save("savepwd", robj.getString("pwd"));
			}else{
				ClientSetting.get().remove("savepwd");
			}
			ClientSetting.get().save("autologin", autologin+"");
			FrameFactory.getLoginFrame().dispose();
			MainFrame mw = new MainFrame();
			FrameFactory.setMainFrame(mw);
			mw.setVisible(true);
			mw.toFront();
		}else{
			UiUtils.showError(robj.getString("error"), null);
		}
	}

}
