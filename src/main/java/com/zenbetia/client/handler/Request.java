/*
 * Wraps an exchange and, for POST requests, parses a form-encoded body into a name-to-value map at
 * construction; other methods leave the map empty.
 */
package com.zenbetia.client.handler;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Request {
	private HttpExchange exchange = null;
	public Request(HttpExchange exchange){
		this.exchange = exchange;
		if("post".equals(exchange.getRequestMethod().toLowerCase())){
			try{
				String body = IOUtils.toString(exchange.getRequestBody());
				System.out.println("body:"+body);
				for(String s:body.split("&")){
					if(s == null || s.indexOf("=") <0){
						continue;
					}
					// Each pair splits at its first "=" and only the value is URL-decoded, so
					// "a=1&b=x%20y" gives a="1" and b="x y". Pairs without "=" are skipped, and a
					// repeated name keeps its last value.
					params.put(s.substring(0,s.indexOf("=")), URLDecoder.decode(s.substring(s.indexOf("=")+1),"UTF-8"));
				}
			}catch(Exception e){
				throw new RuntimeException("处理参数失败",e);
			}
		}
	}
	
	private Map<String,String> params = new HashMap<>();
	
	public String getParam(String name){
		return params.get(name);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
}
