/*
 * Application entry point. After setting the look and feel, it runs start on the Swing event
 * thread. start finds a reachable server, asking the user when none answers, then starts the
 * message processor, a tray icon and a loopback HTTP server on port 12768. Finally it either logs
 * in automatically from saved settings or shows the login frame. One shared instance from get owns
 * the tray icon and server, and exit disposes the frames and ends the JVM.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.alibaba.fastjson.JSONObject;
import com.zenbetia.client.ClientSetting;
import com.zenbetia.client.Config;
import com.zenbetia.client.HttpHelper;
import com.zenbetia.client.MessageProcessor;
import com.zenbetia.client.handler.DefaultHandler;
import com.zenbetia.client.service.LoginService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RunClientApp {

	protected static Log log = LogFactory.getLog(RunClientApp.class);
	
  /**
   * Created lazily by get; every caller shares this one instance.
   */
  private static RunClientApp inst = null;
  
  /**
   * Runs before any Swing component exists, so the system look and feel applies to all of them.
   * Heavyweight popups let the tray-driven Swing menus draw over the native browser view.
   */
  private static void initEnvironment() throws Exception{
	  System.setProperty("apple.laf.useScreenMenuBar", "true");
	  System.setProperty("com.apple.mrj.application.apple.menu.about.name", Config.get().getTitle());
	  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JPopupMenu.setDefaultLightWeightPopupEnabled(false);
  }
  
  public static void main(String[] args) throws Exception {
	  initEnvironment();
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              RunClientApp.get().start();
          }
      });
  }
  
  public static RunClientApp get(){
	  if(inst == null){
		  inst = new RunClientApp();
	  }
	  return inst;
  }
  
  /**
   * Loops on an input dialog prefilled with the current host until the entered host answers GET
   * /check; cancel returns false. A reachable host is written to the host file and true is
   * returned. With errorflag false (the tray "Setting" item), a changed host shows a restart
   * notice and exits. A failed write shows the error and returns false.
   */
  private boolean changeServerHost(boolean errorflag){
	  String host = Config.get().getHostUrl();
	  while(true){
		  String title="请输入远程服务器地址";
		  String message = "连接远程服务器失败，请确认服务器地址是否正确";
		  if(!errorflag){
			  title="修改远程服务器地址";
			  message = "请输入服务器地址";
		  }
		  host = (String)JOptionPane.showInputDialog(null,message, title,JOptionPane.PLAIN_MESSAGE, null, null,host == null?"":host);
		  if(host == null){
			  return false;
		  }
		  
		  try {
			  // An unreachable host shows a message and loops again with that host prefilled.
			  HttpHelper.httpGet(Config.get().getRemoteUrl(host,"/check"));
		  } catch (Exception e2) {
			  JOptionPane.showMessageDialog(null, "地址："+host+"无法连接，请重新再试或取消");
			  continue;
		  }
		  
		  try{
			  String old = Config.get().getHostUrl();
			  File file = Config.get().getHostFile();
			  FileUtils.writeStringToFile(file, host);
			  log.info("Write host to "+file.getAbsolutePath());
			  host = Config.get().getHostUrl();
			  if(!host.equals(old) && !errorflag){
				  JOptionPane.showMessageDialog(null,"服务器地址已被修改您需要重点开启程序");
				  exit();
			  }
			  return true;
		  }catch(Exception e2){
			  JOptionPane.showMessageDialog(null, "写入host.txt失败,"+e2.getMessage());
			  return false;
		  }
	  } 
  }
  
  /**
   * Tries the comma-separated hosts in order, skipping blank ones, and returns the /check URL of
   * the first that answers. Only that host is written back: with "hostA,hostB" and hostA failing,
   * the file holds "hostB". A failed write counts as a failed host, and null means no host worked.
   */
  private String getUseableHost(){
	  String hosturl = Config.get().getHostUrl();
	  if(hosturl != null){
		  for(String s:hosturl.split(",")){
			  if(s.trim().equals("")){continue;}
			  String checkurl = Config.get().getRemoteUrl(s, "/check");
			  try{
				  log.info("check:"+checkurl);
				  HttpHelper.httpGet(checkurl);
				  File file = Config.get().getHostFile();
				  FileUtils.writeStringToFile(file, s);
				  return checkurl;
			  }catch(Exception e){
				  log.error("check:"+checkurl+" fail!");
			  }
		  }
	  }
	  return null;
  }
  
  /**
   * The server check comes first, so a cancelled prompt exits before the tray and HTTP server
   * exist. The message processor, tray icon and local server all start before any frame is
   * created.
   */
  private void start(){//开始
	  String url = getUseableHost();
	  if(url == null){
		  // The returned URL only signals success. When it is null, the user is prompted, and
		  // cancelling or a failed write exits.
		  if(!changeServerHost(true)){
			  exit();
			  return;
		  }
	  }
	  new MessageProcessor().start();
	  this.initTrayMenu();
	  this.startHttpServer();
	  boolean autoflag = false;
	  // Auto-login needs autologin set to "true" and both user and password saved. Any failure
	  // falls through to the login frame.
	  if("true".equals(ClientSetting.get().get("autologin"))){
		  String saveuser = ClientSetting.get().get("saveuser");
		  String savepwd = ClientSetting.get().get("savepwd");
		  if(saveuser != null && savepwd != null){
			  JSONObject robj = LoginService.doLogin(saveuser, savepwd,false);
			  if(robj.getBooleanValue("success")){
				  MainFrame mw = new MainFrame();
				  FrameFactory.setMainFrame(mw);
				  mw.setVisible(true);
				  mw.toFront();
				  autoflag = true;
			  }
		  }
	  }
	  if(!autoflag){
		  LoginFrame lf = new LoginFrame();
		  FrameFactory.setLoginFrame(lf);
		  lf.setVisible(true);
		  lf.toFront();
	  }
  }
  
  /**
   * Time in ms of the last unpaired left click; reset to 0 after a double click, so a third quick
   * click starts a new pair.
   */
  private long lastclick = 0;
  private TrayIcon trayicon;
  private void initTrayMenu(){
	    try{
	    	InputStream is = getClass().getResourceAsStream("/resources/logo.png");
	        byte[] bts = new byte[is.available()];is.read(bts);is.close();
	        ImageIcon icon = new ImageIcon(bts);
	        SystemTray systemTray = SystemTray.getSystemTray();
	        trayicon = new TrayIcon(icon.getImage(),Config.get().getProp("title"),this.createMenu());
	        trayicon.addMouseListener(new MouseAdapter() {
	          @Override
	          public void mouseClicked(MouseEvent e) {
	            if(e.getButton() == MouseEvent.BUTTON3){
	            	
	            }else if(e.getButton() == MouseEvent.BUTTON1){
	            	// two left clicks within 300 ms count as a double click
	            	long now = System.currentTimeMillis();
	            	// Clicks at 1000 and 1250 differ by 250, which is under 300, so the window
	            	// opens. At 1000 and 1400 the second click just becomes the new reference.
	            	if(now - lastclick < 300){
	            		doDoubleClick();
	            		lastclick = 0;
	            	}else{
	            		lastclick = now;
	            	}
	            }
	          }
	        });
	        try {
	          systemTray.add(trayicon);
	        } catch (AWTException e) {
	          e.printStackTrace();
	        }
	    }catch(Exception e){
	    	// Errors other than adding the icon are rethrown out of start. Examples are a missing
	    	// logo stream or a platform without a system tray.
	    	throw new RuntimeException("Init system tray menu error!",e);
	    }
	}

	/**
	 * "Setting" opens the server-address dialog in change mode, where a new host forces an exit;
	 * "Exit" ends the application.
	 */
	private PopupMenu createMenu(){
	    PopupMenu menu = new PopupMenu();
	    try{
	      MenuItem server = new MenuItem("Setting");
	      server.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent event) {
	        	changeServerHost(false);
	        }
	      });
	      menu.add(server);
	      
	      MenuItem exit = new MenuItem("Exit");
	      exit.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent event) {
	        	exit();
	        }
	      });
	      menu.add(exit);
	      return menu;
	    }catch(Exception e){
	      e.printStackTrace();
	    }
	    return menu;
	}

	/**
	 * Prefers a valid main frame, then a valid login frame, and otherwise builds and registers a
	 * new login frame.
	 */
	private void doDoubleClick(){
		if(FrameFactory.getMainFrame() != null){
			FrameFactory.getMainFrame().setVisible(true);
			FrameFactory.getMainFrame().toFront();
		}else if(FrameFactory.getLoginFrame() != null){
			FrameFactory.getLoginFrame().setVisible(true);
			FrameFactory.getLoginFrame().toFront();
		}else{
			LoginFrame lf = new LoginFrame();
			FrameFactory.setLoginFrame(lf);
			lf.setVisible(true);
			lf.toFront();
		}
	}
  
	 private HttpServer server;
	 /**
	  * Keyed by the exact request path with the query removed. Paths absent from this map go to
	  * defhandler.
	  */
	 private Map<String,HttpHandler> handlers = new HashMap<>();
	 private DefaultHandler defhandler = new DefaultHandler();
	 /**
	  * Every request runs inside this lock, so handlers and the frames they create are touched by
	  * one request at a time.
	  */
	 private Object lock = new Object();
	 
	  private void startHttpServer(){
		  try{
	    	// Bound only to the loopback address. A bind failure is reported as a likely second
	    	// running instance, and the application exits.
	    	server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 12768), 0);
		  }catch(Exception e){
			  JOptionPane.showMessageDialog(null, "启动客户端失败，请检查系统托盘右下角下是否已运行过本程序，如果需要右键先退出。", "启动客户端失败", JOptionPane.ERROR_MESSAGE);
			  exit();
		  }
	    try{
	    	server.createContext("/", new HttpHandler(){
				public void handle(HttpExchange exchange) throws IOException {
					synchronized(lock){
						try{
							String path = exchange.getRequestURI().toString();
							// The query is cut at the first "?", e.g. "/a.html?x=1" becomes
							// "/a.html". html, htm and jsp paths get a UTF-8 HTML content type and
							// every other path gets text/plain, added before the handler sends the
							// headers.
							if(path.indexOf("?") > 0){
								path = path.substring(0,path.indexOf("?"));
							}
							System.out.println("Request:"+path);
							if(path.endsWith(".html") || path.endsWith(".htm") || path.endsWith(".jsp")){
								exchange.getResponseHeaders().add("content-type", "text/html; charset=UTF-8");
							}else{
								exchange.getResponseHeaders().add("content-type", "text/plain");
							}
							if(!handlers.containsKey(path)){
								defhandler.handle(exchange);
							}else{
								handlers.get(path).handle(exchange);
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							// Closing in finally releases the connection even when a handler
							// throws.
							exchange.close();
						}
					}
				}
	      });
	      // A null executor runs handlers on the server's own dispatch thread.
	      server.setExecutor(null);
	      server.start();
	      System.out.println("Local server started on port 12768");
	    }catch(Exception e){
	    	throw new RuntimeException("Start local server error",e);
	    }
	   
	  }
	  
	  /**
	   * Called from start, the tray menu and the logout stub. It disposes the registered frames,
	   * then ends the JVM with status 0.
	   */
	  public void exit(){
		  FrameFactory.disposeAll();
		  System.exit(0);
	  }
}
