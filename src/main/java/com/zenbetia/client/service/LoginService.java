/*
 * Logs the client in at the remote server, with a user id and password or with a one-time code,
 * and keeps the client id the server hands back for the main page.
 */
package com.zenbetia.client.service;

import com.alibaba.fastjson.JSONObject;
import com.zenbetia.client.Config;
import com.zenbetia.client.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginService {

	public static String clientId = null;

	public static JSONObject doLogin(String userid, String pwd, boolean savepwd){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("pwd", pwd);
		params.put("savepwd", savepwd);
		return login(params);
	}

	public static JSONObject doLogin(String code){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		return login(params);
	}

	private static JSONObject login(Map<String, Object> params){
		JSONObject robj;
		try{
			robj = JSONObject.parseObject(HttpHelper.httpPost(Config.get().getRemoteUrl("/clientlogin"), params));
		}catch(Exception e){
			robj = new JSONObject();
			robj.put("success", false);
			robj.put("error", e.getMessage());
			return robj;
		}
		if(robj.getBooleanValue("success")){
			clientId = robj.getString("clientid");
		}
		return robj;
	}
}
