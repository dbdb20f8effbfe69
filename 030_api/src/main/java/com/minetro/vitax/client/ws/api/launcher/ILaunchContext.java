/*
 * Callbacks a launcher invokes around publishing a web service endpoint on an HttpServer context;
 * WSServerUtil.launch calls onPublished.
 */
package com.minetro.vitax.client.ws.api.launcher;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import javax.xml.ws.Endpoint;

public interface ILaunchContext {
	void onBeforePublished(HttpServer server, HttpContext ctx, Endpoint endpoint);
	void onPublished(HttpServer server, HttpContext ctx , Endpoint endpoint);
}
