/*
 * Declares a single callback through which a named method and argument are passed on.
 */
package cn.galnevan.app.fragment;

public interface JavaScriptHandler
{
	public void handleJavaScript(String method, Object object);
}
