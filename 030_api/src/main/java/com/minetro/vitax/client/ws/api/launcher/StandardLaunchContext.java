/*
 * Default launch callbacks: once an endpoint is published it logs the server's socket address and
 * the context path at debug level, and it does nothing before publishing.
 */
package com.minetro.vitax.client.ws.api.launcher;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import javax.xml.ws.Endpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardLaunchContext implements ILaunchContext{
	private static final Logger log = LoggerFactory.getLogger(StandardLaunchContext.class);

	@Override
	public void onPublished(HttpServer server, HttpContext ctx,	Endpoint endpoint) {
		String address = server.getAddress().toString();
		String relPath = ctx.getPath();
		// The address and path strings are joined with no separator, so the path's leading slash
		// follows the port directly.
		log.debug("ServiceAddress: {}{}", address, relPath);
	}

	@Override
	public void onBeforePublished(HttpServer server, HttpContext ctx, Endpoint endpoint) {
	}

}
