package com.zenbetia.client.handler;

import com.sun.net.httpserver.HttpExchange;

public class Response {
	private HttpExchange change = null;
	public Response(HttpExchange exchange){
		change = exchange;
	}
	
	public void out(String text){
		try{
			byte[] datas = text.getBytes();
			change.sendResponseHeaders(200, datas.length);
			change.getResponseBody().write(datas);
			change.getResponseBody().flush();
			change.getResponseBody().close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
