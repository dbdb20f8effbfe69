/*
 * Starts a JAX-WS endpoint on the JDK's built-in HTTP server, and reads service names from
 * WebServiceClient annotations. launch gets its servers from createServer. For each server it
 * creates the context /services/<serviceName>, can attach a message-logging filter, starts the
 * server, publishes the endpoint onto that context and reports it through the ILaunchContext.
 * createServer can also build a TLS server from a JKS keystore.
 */
package com.minetro.vitax.client.ws.api.launcher;

import com.minetro.vitax.client.ws.api.logger.HttpFilterMsgLogger;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceClient;

public class WSServerUtil {
	public static QName getServiceName(Class<?> serviceClass){		
		// A class without this annotation gives null here, and the next line then throws
		// NullPointerException.
		WebServiceClient annotation = serviceClass.getAnnotation(WebServiceClient.class);
		String name = annotation.name();
		String tns = annotation.targetNamespace();
		return new QName(tns,name);
	}

	/**
	 * Every endpoint goes into the result even if isPublished is false. The servers are left
	 * running with their executors, so stopping them is up to the caller.
	 */
	public static Collection<Endpoint> launch(final String serverIp, final int serverPort, final String serviceName, final Object service, ILaunchContext launchCtx, final boolean msgLogging, String dirForMsgLogger) throws IOException{
		String bindingType = null; // null: use defaults

		Collection<Endpoint> endpoints = new ArrayList<Endpoint>();
		Collection<HttpServer> servers = new ArrayList<HttpServer>();
		// The list holds exactly one plain HTTP server, so the returned collection has one
		// endpoint.
		servers.add(createServer(serverIp, serverPort, false, null, null));

		for(HttpServer server:servers){		
			// With serviceName "Calc" the path is /services/Calc. The endpoint is published onto
			// this existing context instead of onto a URL.
			HttpContext httpContext = server.createContext("/services/"+serviceName);
			// HttpServer requires the executor to be set before start. Requests then run on pooled
			// threads, so the service and the filter may run concurrently.
			server.setExecutor(Executors.newCachedThreadPool());
			if(msgLogging){
				Filter filter = new HttpFilterMsgLogger(dirForMsgLogger);
				// The filter is attached before the server starts and the endpoint is published,
				// so every request on this context passes through the logger first.
				httpContext.getFilters().add(filter);				
			}
			server.start();
			// A null binding type makes Endpoint.create use its default binding.
			Endpoint endpoint = Endpoint.create(bindingType,service);
			endpoint.publish(httpContext);
			// A null launchCtx skips the callback, and it also does not fire for an endpoint that
			// does not report itself published.
			if(launchCtx!=null && endpoint.isPublished()){
				launchCtx.onPublished(server, httpContext, endpoint);
			}
			endpoints.add(endpoint);
		}
		return endpoints;
	}


	/**
	 * Returns a plain HttpServer, or, when secure is true, an HttpsServer whose TLS context uses
	 * the one keystore for both key managers and trust managers. keystoreFile and keystorePass are
	 * read only in the secure case. An unknown hostname makes getByName throw
	 * UnknownHostException, which is an IOException.
	 */
	private static HttpServer createServer(String hostname, int port, boolean secure, File keystoreFile, char[] keystorePass) throws IOException{
		InetAddress serverAddr = InetAddress.getByName(hostname);
		int backlog = 0; // SocketImpl-default
		if(secure){
			try{
				SSLContext ssl = SSLContext.getInstance("TLS");
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				KeyStore ks = KeyStore.getInstance("JKS");
				// Load JKS Keystore [Server side]: Keystore with KP and CERT in server identity on server side
				try (FileInputStream keystoreStream = new FileInputStream(keystoreFile)) {
					ks.load(keystoreStream, keystorePass /*password as char[]*/);
				}
				// The same password must unlock both the store and its private keys.
				kmf.init(ks, keystorePass /*password as char[]*/);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// TrustStore content can be the same in most cases as keystore - on jks format				
				tmf.init(ks); 
				ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
				HttpsConfigurator configurator = new HttpsConfigurator(ssl);
				HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(serverAddr, port), backlog);
				httpsServer.setHttpsConfigurator(configurator);
				return httpsServer;
			}catch(GeneralSecurityException exn){
				// Security failures are rewrapped so that callers only deal with IOException.
				throw new IOException("Cannot establish SSL context",exn);
			}
		}else{
			return HttpServer.create(new InetSocketAddress(serverAddr, port), backlog);				
		}
	}

	
}
