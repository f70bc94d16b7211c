/*
 * Opens a fixed web address through the Windows rundll32 URL protocol handler.
 */
package appclient;

public class TestUrl {

	public static void main(String[] args) throws Exception {
		Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://www.jb51.net");
	}
}
