/*
 * Polls the server's message endpoint with a parameterless POST every 30 seconds, starting
 * immediately, and prints each reply. Errors are printed and polling continues.
 */
package com.zenbetia.client;

import java.util.Timer;
import java.util.TimerTask;

public class MessageProcessor extends TimerTask {

	private Timer timer = null;
	
	public void start(){
		timer = new Timer();
		timer.schedule(this, 0, 30000L);
	}
	
	@Override
	public void run() {
		try {
			String url = Config.get().getRemoteUrl("/msg/client.htm");
			String str = HttpHelper.httpPost(url, null);
			System.out.println("str:"+str);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
