/*
 * Fallback handler for the local HTTP server. A /portlogin.html request carrying a code logs in
 * with that code and opens a new main frame, index.html is filled in with the saved user settings,
 * and other paths are served from /resources/web on the classpath or answered with 404.
 */
package com.zenbetia.client.handler;

import com.alibaba.fastjson.JSONObject;
import com.zenbetia.client.ClientSetting;
import com.zenbetia.client.UiUtils;
import com.zenbetia.client.service.LoginService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.teamdev.jxbrowser.chromium.demo.FrameFactory;
import com.teamdev.jxbrowser.chromium.demo.MainFrame;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class DefaultHandler implements HttpHandler{
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().toString();
		// the query may carry the login code, so it is not logged
		System.out.println("PATH:"+(path.indexOf("?") > 0 ? path.substring(0,path.indexOf("?")) : path));
		// The code runs from after "code=" to the next "&". For example,
		// "/portlogin.html?code=abc&x=1" gives "abc".
		if(path.startsWith("/portlogin.html") && path.indexOf("code=") > 0){
			String code = path.substring(path.indexOf("code=")+5);
			if(code.indexOf("&") > 0){
				code = code.substring(0,code.indexOf("&"));
			}
			JSONObject robj = LoginService.doLogin(code);
			if(robj.getBooleanValue("success")){
				// The login frame may already be gone, in which case getLoginFrame returns null;
				// the catch absorbs that.
				try{FrameFactory.getLoginFrame().dispose();}catch(Exception e){}
				if(FrameFactory.getMainFrame() != null){
					try{FrameFactory.getMainFrame().dispose();}catch(Exception e){}
				}
				MainFrame mw = new MainFrame();
				FrameFactory.setMainFrame(mw);
				mw.setVisible(true);
				mw.toFront();
			}else{
				UiUtils.showError(robj.getString("error"), null);
			}
			OutputStream out = exchange.getResponseBody();
			// The reply is "ok" with status 200 whether or not the login succeeded, and any origin
			// may read it.
			exchange.getResponseHeaders().add("Access-Control-Allow-Origin","*"); 
			byte[] bts = "ok".getBytes();
			exchange.sendResponseHeaders(200, bts.length);
            out.write(bts);
            out.flush();
            return;
		}
		if(path.indexOf("?") > 0){
			path = path.substring(0,path.indexOf("?"));
		}
		// The lookup uses the path without its query, so "/js/app.js?v=2" reads
		// /resources/web/js/app.js.
		InputStream is = getClass().getResourceAsStream("/resources/web"+path);
		try{
			// {saveuser} and {savepwd} become the saved values or empty text. {savepwdflag}
			// becomes "true" only when a password is saved.
			if(path.startsWith("/index.html")){//初始化登录界面,参数
				String html = IOUtils.toString(is);
				String saveuser = ClientSetting.get().get("saveuser");
				String savepwd = ClientSetting.get().get("savepwd");
				html = html.replace("{saveuser}", saveuser == null?"":saveuser);
				html = html.replace("{savepwd}", savepwd == null?"":savepwd);
				html = html.replace("{savepwdflag}", (savepwd != null) + "");
				OutputStream out = exchange.getResponseBody();
				byte[] bts = html.getBytes();
				exchange.sendResponseHeaders(200, bts.length);
	            out.write(bts);
	            out.flush();
			}else if(is != null){
				byte[] bts = IOUtils.toByteArray(is);
				exchange.sendResponseHeaders(200, bts.length);
				OutputStream out = exchange.getResponseBody();
	            out.write(bts);
	            out.flush();
			}else{
				System.out.println("Not found /resources/web"+path);
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			}
		}finally{
			if(is !=null){is.close();}
		}
	}

}
