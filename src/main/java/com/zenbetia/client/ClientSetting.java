/*
 * Keeps user settings as string key/value properties. They are loaded once from the setting file
 * that Config names, and the whole file is rewritten on each change.
 */
package com.zenbetia.client;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

public class ClientSetting {

	private static ClientSetting inst;
	
	public static ClientSetting get(){
		if(inst == null){
			inst = new ClientSetting();
		}
		return inst;
	}
	
	private Properties props = new Properties();
	
	public ClientSetting(){
		File settingFile = Config.get().getSettingFile();
		// A missing file, or any read error, leaves the property set empty.
		if(settingFile.exists()){
			try (FileReader fr = new FileReader(settingFile)) {
				props.load(fr);
			}catch(Exception e){}
		}
	}
	
	public void save(String key, String value){
		// A null value removes the key, which is how remove works. The whole set is then written
		// back, and a write failure shows an error dialog.
		if(value == null){
			props.remove(key);
		}else{
			props.put(key, value);
		}
		
		try (FileWriter fw = new FileWriter(Config.get().getSettingFile())) {
			props.store(fw, null);
		} catch (Exception e) {
			UiUtils.showError("写入配置数据失败，原因："+e.getMessage(), null);
			e.printStackTrace();
		}
	}
	
	public String get(String key){
		return props.getProperty(key);
	}
	
	public void remove(String key){
		save(key, null);
	}
}
