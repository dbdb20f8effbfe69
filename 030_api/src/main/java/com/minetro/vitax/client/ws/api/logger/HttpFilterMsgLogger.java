/*
 * A filter that hands each exchange to an ExchangeExecuterLogger and then passes it down the
 * chain. If the logger cannot be built, the constructor logs the error and leaves executer null,
 * so requests pass through without logging.
 */
package com.minetro.vitax.client.ws.api.logger;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpFilterMsgLogger extends Filter {
	private static final Logger log = LoggerFactory.getLogger(HttpFilterMsgLogger.class);
	private IExchangeExecuter executer;

	public HttpFilterMsgLogger(String msgDir) {
		try {
			executer = new ExchangeExecuterLogger(msgDir);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public String description() {
		return getClass().getSimpleName();
	}

	@Override
	public void doFilter(HttpExchange ex, Filter.Chain chain) throws IOException {
		try {
			// Logging is skipped if the message directory could not be set up
			if (executer != null) {
				executer.handle(ex);
			}
			chain.doFilter(ex);
		} catch (Exception e) {
			// Any exception from logging or from later handlers is logged, and the exchange is
			// closed instead of the exception reaching the server.
			log.error(e.getMessage(), e);
			ex.close();
		}
	}
}
