/*
 * Records each HTTP exchange into two files in a message directory, one for the request and one
 * for the response. handle numbers the exchange, opens both files and writes the current request
 * and response headers into them. It then swaps the exchange's streams for wrappers built on the
 * original streams and those files. The round counter is shared across threads under this object's
 * lock, and timestamps use one shared formatter under a class-level lock.
 */
package com.minetro.vitax.client.ws.api.logger;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExchangeExecuterLogger implements IExchangeExecuter {
	private static final Logger log = LoggerFactory.getLogger(ExchangeExecuterLogger.class);
	private static final String NL = System.getProperty("line.separator");
	/**
	 * Next exchange number, starting at 1. It is read and incremented only inside
	 * synchronized(this).
	 */
	private int round = 1;
	private final String msgDir;
	
	/**
	 * Throws RuntimeException if the directory is missing and cannot be created. An existing
	 * directory is reused.
	 */
	public ExchangeExecuterLogger(String msgDir) {
		this.msgDir = msgDir;
		File dir = new File(msgDir);
		if(!dir.exists()){
			if(!dir.mkdirs()){
				throw new RuntimeException("Couldn't create messageDirectory for logging: "+msgDir);
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		InputStream is = ex.getRequestBody();
		OutputStream os = ex.getResponseBody();
		int r;
		// The lock gives each concurrent exchange a distinct number.
		synchronized(this){
			r = round++;
		}
		// Round 3 gives files such as msg_round_3_REQ___<timestamp>_msg.txt. A null target means
		// the file could not be opened, and that side is skipped below.
		OutputStream targetIs = createTarget("msg_round_"+r+"_REQ_");
		OutputStream targetOs = createTarget("msg_round_"+r+"_RES_");
		if(targetIs!=null){
			addRequestHttpHeaders(ex, targetIs);
		}
		if(targetOs!=null){
			// The response headers are taken as they stand when handle runs, which in
			// HttpFilterMsgLogger is before the chain continues.
			addResponseHttpHeaders(ex, targetOs);
		}
		if(is!=null && targetIs!=null){
			is = new CustomInputStream(is, targetIs, Long.MAX_VALUE);
		}
		if(os!=null && targetOs!=null){
			os = new CustomOutputStream(os, targetOs, Long.MAX_VALUE);
		}
		// From here on, later reads of the request body and writes of the response go through the
		// wrappers. A side whose file failed keeps its original stream.
		ex.setStreams(is, os);
	}
	
	private  void addRequestHttpHeaders(HttpExchange ex, OutputStream target){
		Headers h = ex.getRequestHeaders();
		String httpHeaderTxt = getHeaderText(h);
		try {
			// getBytes uses the platform default charset. A failed write is only logged, and the
			// exchange carries on.
			target.write(httpHeaderTxt.getBytes());
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	private  void addResponseHttpHeaders(HttpExchange ex, OutputStream target){
		Headers h = ex.getResponseHeaders();
		String httpHeaderTxt = getHeaderText(h);
		try {
			target.write(httpHeaderTxt.getBytes());
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Writes one line per header name using each map entry's toString, each line ending in the
	 * platform line separator.
	 */
	private static String getHeaderText(Headers headers){
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String,List<String>>> iter=headers.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String,List<String>> next = iter.next();
			sb.append(next);
			sb.append(NL);
		}
		return sb.toString();
	}

	/**
	 * SimpleDateFormat is not thread-safe, so createTimestamp is static synchronized.
	 */
	private static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS");
	
	private static synchronized String createTimestamp(){
		return DF.format(new Date(System.currentTimeMillis()));
	}
	
	private OutputStream createTarget(String name){
		// Returns null instead of throwing when the file cannot be opened.
		File file = new File(msgDir + "/" + name + "__" + createTimestamp() + "_msg.txt");
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

}
