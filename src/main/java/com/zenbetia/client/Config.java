/*
 * Loads name=value pairs first from a bundled config resource and then from config.txt in the
 * working directory, whose entries override bundled ones with the same name. The single instance
 * is created on the first get() and serves these lookups plus paths under the user's home
 * directory. getHostUrl prefers the host file's contents over the remote property and turns them
 * into a base URL, which getRemoteUrl puts in front of relative paths.
 */
package com.zenbetia.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Config {

	protected static Log log = LogFactory.getLog(Config.class);
	
	private Map<String, String> props = new HashMap<String, String>();
	
	private static Config inst;
	
	private Config(){
		try {
			// Lines without '=', or starting with it, are skipped. The name is everything before
			// the first '=', so 'a=b=c' gives name a and value b=c.
			BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/resources/config.txt")));
			String line = br.readLine();
			while(line != null){
				if(line.indexOf("=") > 0){
					String name = line.substring(0, line.indexOf("=")).trim();
					String value = line.substring(line.indexOf("=") + 1).trim();
					props.put(name, value);
				}
				line = br.readLine();
			}
			br.close();
			
			// Entries read here overwrite bundled ones, since put replaces existing keys.
			File file = new File(new File("."), "config.txt");
			if(file.exists()){
				br = new BufferedReader(new FileReader(file));
				line = br.readLine();
				while(line != null){
					if(line.indexOf("=") > 0){
						String name = line.substring(0, line.indexOf("=")).trim();
						String value = line.substring(line.indexOf("=") + 1).trim();
						props.put(name, value);
					}
					line = br.readLine();
				}
				br.close();
			}
		}catch(Exception e){
			// Any failure, including a missing bundled resource, aborts construction with an
			// unchecked exception.
			throw new RuntimeException("Init config.txt error", e);
		}
	}
	
	public static synchronized Config get(){
		if(inst == null){
			inst = new Config();
		}
		return inst;
	}
	
	public String getProp(String name){
		return props.get(name);
	}
	
	public String getProp(String name, String def){
		String val = getProp(name);
		if(val == null){
			return def;
		}
		return val;
	}

	/**
	 * 获取本机调用端口
	 */
	public String getLocalhost(){
		return "http://localhost:12768";
	}
	
	/**
	 * 获取服务端供client调用的路径
	 */
	public String getHostUrl(){
		String remote = getProp("remote");
		File hostfile = getHostFile();
		log.info("GET REMOTE Prop:"+remote+",host.txt exists:"+hostfile.exists());
		// Without the host file, an absent or empty remote property yields null.
		if(!hostfile.exists()){
			if(remote == null || remote.equals("")){
				return null;
			}
			return remote;
		}
		String hosturl = null;
		try {
			hosturl = FileUtils.readFileToString(hostfile).trim();
		}catch(Exception e){
			throw new RuntimeException("读取host.txt配置文件失败", e);
		}
		if((hosturl == null || hosturl.trim().equals("")) 
				&& remote != null && !remote.equals("")){
			return remote;
		}
		if(!hosturl.startsWith("http")){
			hosturl = "http://" + hosturl;
		}
		hosturl = hosturl.replace("\\", "/");
		if(hosturl.endsWith("/")){
			hosturl = hosturl.substring(0, hosturl.length() - 1);
		}
		return hosturl;
	}
	
	/**
	 * A relative path is appended as-is to getHostUrl, so '/msg/client.htm' becomes the host URL
	 * followed by that path.
	 */
	public String getRemoteUrl(String url){
		if(!url.startsWith("http") && !url.startsWith("https")){
			return getHostUrl() + url;
		}
		return url;
	}
	
	public String getRemoteUrl(String host, String url){
		if(!url.startsWith("http") && !url.startsWith("https")){
			return host + url;
		}
		return url;
	}
	
	public String getTitle(){
		return getProp("title");
	}
	
	public File getHostFile(){
		// Prints the host file's absolute path to standard output on each call.
		File f = new File(System.getProperty("user.home"), "hxhost.txt");
		System.out.println(f.getAbsolutePath());
		return f;
	}
	
	public File getSettingFile(){
		return new File(System.getProperty("user.home"), "setting.properties");
	}
	
	public String getDataDir(){
		// The directory is created on first use, so later calls find it already there.
		File dir = new File(System.getProperty("user.home"), "hxclient");
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir.getAbsolutePath().replace("%20", " ");
	}
	
	public String getProxyHost(){
		return getProp("proxyhost");
	}
	
	public String getProxyPort(){
		return getProp("proxyport");
	}
}
