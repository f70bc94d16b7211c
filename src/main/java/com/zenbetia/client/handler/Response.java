/*
 * Sends a complete text reply in one call: status 200, the exact byte length, then the body, which
 * is closed.
 */
package com.zenbetia.client.handler;

import com.sun.net.httpserver.HttpExchange;

public class Response {
	private HttpExchange exchange = null;
	public Response(HttpExchange exchange){
		this.exchange = exchange;
	}
	
	public void out(String text){
		try{
			byte[] datas = text.getBytes();
			exchange.sendResponseHeaders(200, datas.length);
			exchange.getResponseBody().write(datas);
			exchange.getResponseBody().flush();
			exchange.getResponseBody().close();
		}catch(Exception e){
			// Failures are rethrown unchecked, so callers need no IOException handling.
			throw new RuntimeException(e);
		}
	}
}
