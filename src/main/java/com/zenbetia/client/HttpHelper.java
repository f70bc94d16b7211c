/*
 * Wraps Apache HttpClient to send GET, POST, PUT and DELETE requests and return the response body
 * as a string. Each call builds a new default client, applies the timeout and proxy settings from
 * getConfig, adds any headers, executes, and closes the response and the client in a finally block.
 * GET, DELETE and the form-only POST turn any non-200 status into an exception, while the
 * body-taking POST and PUT return the body whatever the status. Failures are rethrown as
 * RuntimeException.
 */
package com.zenbetia.client;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	protected static Log log = LogFactory.getLog(HttpHelper.class);

	/**
	 * Sends a GET with no query parameters and no headers.
	 */
	public static String httpGet(String url){
		return httpGet(url, null, null);
	}
	
	public static String httpGet(String url, Map<String, String> params, Map<String, String> headers){
		CloseableHttpClient httpClient = HttpClients.createDefault();
		if(params != null){
			try {
				String pstr = null;
				for(String p:params.keySet()){
					String val = params.get(p);
					if(val == null){
						continue;
					}
					String istr = p+"="+URLEncoder.encode(val, "UTF-8");
					if(pstr == null){
						pstr = istr;
					}else{
						pstr += "&" + istr;
					}
				}
				// If every value was null, pstr stays null and the URL is left unchanged.
				if(pstr != null){
					if(url.indexOf("?") < 0){
						url += "?" + pstr;
					}else{
						url += "&" + pstr;
					}
				}
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		}
		HttpGet httpGet = new HttpGet(url);
		httpGet.setConfig(getConfig());
		CloseableHttpResponse resp = null;
		try{
			if(headers != null){
				for(String key:headers.keySet()){
					httpGet.addHeader(key, headers.get(key));
				}
			}
			log.debug("url:"+url);
			// 执行get请求.
			resp = httpClient.execute(httpGet);
			// The non-200 exception thrown here is wrapped again by the catch below, so callers
			// see it as the cause.
			if(resp.getStatusLine().getStatusCode() != 200){
				throw new RuntimeException("Get error http code:"+resp.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(resp.getEntity());
		}catch(Exception e){
			throw new RuntimeException("Send http get error!", e);
		}finally{
			// Closing the response releases its connection, and closing the client its pool; close
			// errors are ignored so they do not replace the returned result or the exception being thrown.
			if(resp != null){
				try{resp.close();}catch(Exception e){}
			}
			try{httpClient.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Same flow as httpGet but with no query building; it also logs the status before checking for
	 * 200.
	 */
	public static String httpDel(String url, Map<String, String> headers){
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpDelete httpDel = new HttpDelete(url);
		httpDel.setConfig(getConfig());
		CloseableHttpResponse resp = null;
		try{
			if(headers != null){
				for(String key:headers.keySet()){
					httpDel.addHeader(key, headers.get(key));
				}
			}
			log.debug("url:"+url);
			resp = httpClient.execute(httpDel);
			log.debug("status="+resp.getStatusLine().getStatusCode());
			if(resp.getStatusLine().getStatusCode() != 200){
				throw new RuntimeException("Delete error http code:"+resp.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(resp.getEntity());
		}catch(Exception e){
			throw new RuntimeException("Send http del error!", e);
		}finally{
			if(resp != null){
				try{resp.close();}catch(Exception e){}
			}
			try{httpClient.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Builds per-request settings with 6000 ms socket and connect timeouts. When proxyhost is
	 * non-blank a proxy is added, and proxyport must then parse as an integer or this throws
	 * NumberFormatException.
	 */
	private static RequestConfig getConfig(){
		RequestConfig.Builder rb = RequestConfig.custom().setSocketTimeout(6000).setConnectTimeout(6000);
		if(Config.get().getProxyHost() != null
				&& !Config.get().getProxyHost().trim().equals("")){
			rb.setProxy(new HttpHost(Config.get().getProxyHost(), Integer.parseInt(Config.get().getProxyPort())));
		}
		return rb.build();
	}
	
	/**
	 * Posts params as a UTF-8 form body. Entries with null values are skipped and the rest use
	 * toString; a null map sends no body.
	 */
	public static String httpPost(String url, Map<String, Object> params){
		System.out.println("URL:"+url);
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setConfig(getConfig());
		CloseableHttpResponse resp = null;
		try{
			if(params != null){
				List<NameValuePair> pls = new ArrayList<NameValuePair>();
				for(String key:params.keySet()){
					Object val = params.get(key);
					if(val != null){
						pls.add(new BasicNameValuePair(key, val.toString()));
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(pls,"UTF-8"));
			}
				
			resp = httpClient.execute(httpPost);
			if(resp.getStatusLine().getStatusCode() != 200){
				throw new RuntimeException("Get error http code:"+resp.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(resp.getEntity());
		}catch(Exception e){
			throw new RuntimeException("Send http post error!", e);
		}finally{
			if(resp != null){
				try{resp.close();}catch(Exception e){}
			}
			try{httpClient.close();}catch(Exception e){}
		}
	}
	
	/**
	 * A non-null params map takes precedence and body is ignored; otherwise a non-empty body is
	 * sent as a UTF-8 string entity. Unlike the form-only overload, this form uses
	 * UrlEncodedFormEntity's default charset.
	 */
	public static String httpPost(String url, String body, Map<String, String> params, Map<String, String> headers){
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setConfig(getConfig());
		CloseableHttpResponse resp = null;
		try{
			if(headers != null){
				for(String key:headers.keySet()){
					httpPost.addHeader(key, headers.get(key));
				}
			}
			if(params != null){
				List<NameValuePair> pls = new ArrayList<NameValuePair>();
				for(String key:params.keySet()){
					Object val = params.get(key);
					if(val != null){
						pls.add(new BasicNameValuePair(key, val.toString()));
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(pls));
			}else if(body != null && !body.equals("")){
				httpPost.setEntity(new StringEntity(body, "UTF-8"));
			}
				
			// There is no status check here, so an error response is returned as its body text.
			resp = httpClient.execute(httpPost);
			return EntityUtils.toString(resp.getEntity());
		}catch(Exception e){
			throw new RuntimeException("Send http post error!", e);
		}finally{
			if(resp != null){
				try{resp.close();}catch(Exception e){}
			}
			try{httpClient.close();}catch(Exception e){}
		}
	}
	
	/**
	 * Mirrors the four-argument httpPost with a PUT: params take precedence over body, and the
	 * response body is returned for any status.
	 */
	public static String httpPut(String url, String body, Map<String, String> params, Map<String, String> headers){
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPut httpPut = new HttpPut(url);
		httpPut.setConfig(getConfig());
		CloseableHttpResponse resp = null;
		try{
			if(headers != null){
				for(String key:headers.keySet()){
					httpPut.addHeader(key, headers.get(key));
				}
			}
			if(params != null){
				List<NameValuePair> pls = new ArrayList<NameValuePair>();
				for(String key:params.keySet()){
					Object val = params.get(key);
					if(val != null){
						pls.add(new BasicNameValuePair(key, val.toString()));
					}
				}
				httpPut.setEntity(new UrlEncodedFormEntity(pls));
			}else if(body != null && !body.equals("")){
				httpPut.setEntity(new StringEntity(body, "UTF-8"));
			}
				
			resp = httpClient.execute(httpPut);
			return EntityUtils.toString(resp.getEntity());
		}catch(Exception e){
			throw new RuntimeException("Send http put error!", e);
		}finally{
			if(resp != null){
				try{resp.close();}catch(Exception e){}
			}
			try{httpClient.close();}catch(Exception e){}
		}
	}
}
