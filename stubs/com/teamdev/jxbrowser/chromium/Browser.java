/*
 * Stand-in for the licensed browser library, which no registry serves; JavaFX WebView does the work.
 * A browser: a WebView that loads pages, runs their script and tells its listeners.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.web.WebView;

public class Browser {
	final Map<String, Object> bridged = new ConcurrentHashMap<>();
	private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
	private final List<TitleListener> titleListeners = new CopyOnWriteArrayList<>();
	private WebView view;

	public Browser(BrowserContext context) {
		if (context.params.proxyConfig != null) {
			useProxy(context.params.proxyConfig.hostPort);
		}
		onFx(() -> {
			view = new WebView();
			view.getEngine().setUserDataDirectory(new File(context.params.dataDir));
			view.getEngine().getLoadWorker().stateProperty().addListener((o, old, state) -> {
				for (LoadListener l : loadListeners) {
					if (state == Worker.State.SUCCEEDED) {
						// The library reports this for each frame that loads, subframes included;
						// this stub reports it once for each page load of the WebView.
						l.onFinishLoadingFrame(new FinishLoadingEvent());
					} else if (state == Worker.State.FAILED) {
						l.onFailLoadingFrame(new FailLoadingEvent());
					}
				}
			});
			view.getEngine().titleProperty().addListener((o, old, title) -> {
				for (TitleListener l : titleListeners) {
					l.onTitleChange(new TitleEvent(title));
				}
			});
			return null;
		});
	}

	/** Pages load through the proxy, all but this machine's own, as a browser does. */
	private static void useProxy(String hostPort) {
		int colon = hostPort.lastIndexOf(':');
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort.substring(0, colon),
				Integer.parseInt(hostPort.substring(colon + 1))));
		// The JVM-wide default selector changes every java.net connection in the process, not only
		// this browser's pages; the library's own proxy setting applies to its Chromium browsers
		// alone.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				String host = uri.getHost();
				boolean local = host == null || host.equals("localhost") || host.startsWith("127.");
				return List.of(local ? Proxy.NO_PROXY : proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** The view's node, for BrowserView. */
	public WebView getWebView() {
		return view;
	}

	public void loadURL(String url) {
		onFx(() -> {
			view.getEngine().load(url);
			return null;
		});
	}

	public void addLoadListener(LoadListener listener) {
		loadListeners.add(listener);
	}

	public void addTitleListener(TitleListener listener) {
		titleListeners.add(listener);
	}

	public JSValue executeJavaScriptAndReturnValue(String script) {
		return onFx(() -> new JSValue(this, view.getEngine().executeScript(script)));
	}

	/** Runs the task on the JavaFX thread, starting it when needed, and waits for its result. */
	public static <T> T onFx(Callable<T> task) {
		try {
			if (Platform.isFxApplicationThread()) {
				return task.call();
			}
			try {
				Platform.startup(() -> {
				});
			} catch (IllegalStateException alreadyStarted) {
			}
			Platform.setImplicitExit(false);
			FutureTask<T> future = new FutureTask<>(task);
			Platform.runLater(future);
			return future.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
