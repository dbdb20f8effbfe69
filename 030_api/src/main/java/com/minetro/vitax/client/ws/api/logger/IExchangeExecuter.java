/*
 * A single callback that acts on an HTTP exchange; HttpFilterMsgLogger invokes it before the
 * chain.
 */
package com.minetro.vitax.client.ws.api.logger;

import com.sun.net.httpserver.HttpExchange;

public interface IExchangeExecuter {
	void handle(HttpExchange ex);
}
