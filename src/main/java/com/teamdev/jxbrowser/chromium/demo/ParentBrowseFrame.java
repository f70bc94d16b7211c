/*
 * Base frame for the browser windows shown here. Its constructor builds a browser context rooted
 * at the configured data directory and applies the proxy from the overridable getProxyConfig hook.
 * It then creates the browser and its Swing view, sets the logo icon, and adds a load listener.
 * Subclass constructors run afterwards, add browserView to their layout and load a URL.
 */
package com.teamdev.jxbrowser.chromium.demo;

import com.zenbetia.client.Config;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public abstract class ParentBrowseFrame extends JFrame  {
  
	private static final long serialVersionUID = 1L;
	
  public ParentBrowseFrame() {
    BrowserContextParams p = new BrowserContextParams(Config.get().getDataDir());
	// This hook runs before any subclass constructor body, so overrides must not depend on their
	// own instance fields, which are still unset.
	CustomProxyConfig cfg = getProxyConfig();
	if(cfg != null){
		p.setProxyConfig(cfg);
	}
	BrowserContext ctx = new BrowserContext(p);
	browser = new Browser(ctx);
    browserView = new BrowserView(browser);
    try{
  		// If the logo resource is missing, the stream is null and the catch absorbs the error; the
  		// frame keeps the default icon.
  		InputStream is = getClass().getResourceAsStream("/resources/logo.png");
        byte[] bts = new byte[is.available()];is.read(bts);is.close();
        ImageIcon icon = new ImageIcon(bts);
        setIconImage(icon.getImage());
    }catch(Exception e){}
    browser.addLoadListener(new LoadListener() {
		@Override
		public void onStartLoadingFrame(StartLoadingEvent event) {
		}
		@Override
		public void onProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
		}
		@Override
		public void onFinishLoadingFrame(FinishLoadingEvent event) {
			// expose the client stub to page scripts after every load
			JSValue window = browser.executeJavaScriptAndReturnValue("window");
			// Each new document gets a fresh window object, so a property set once would be lost
			// on navigation. Setting it on every finished load keeps it present; the other
			// callbacks do nothing.
			window.asObject().setProperty("ClientStub", new ClientStubObject());
		}
		@Override
		public void onFailLoadingFrame(FailLoadingEvent event) {
	    }
		@Override
		public void onDocumentLoadedInMainFrame(LoadEvent event) {
		}
		@Override
		public void onDocumentLoadedInFrame(FrameLoadEvent event) {
		}
    });
  }

  protected BrowserView browserView = null;
  
  protected CustomProxyConfig getProxyConfig(){
	  return null;
  }

  /**
   * Assigned by this constructor before subclass constructors run, so subclasses can use browser
   * and browserView directly.
   */
  protected Browser browser = null;
  
}
