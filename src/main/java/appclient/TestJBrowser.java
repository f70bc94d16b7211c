/*
 * Provides a main method whose body is empty, so running it does nothing.
 */
package appclient;

public class TestJBrowser {

	public static void main(String[] args) {
		
	}
}
