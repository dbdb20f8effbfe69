/*
 * Runs a connectivity check step by step and reports each step to NetworkReadyUI. It reads the
 * server host and port from the client configuration, resolves the host, opens TCP connections to
 * the port (plus fixed extra ports for 1099), then opens a JNDI context, logs in through JAAS and
 * calls a remote bean. The steps are chained with &&, so the first failure skips the rest.
 * readConfigData must run first because it sets the host, ipAddress and port fields that later
 * steps read. A ThreadLocal holds the login context from connection set-up until clean-up in
 * checkJndiAccess.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.business.security.SimpleUsernamePasswordHandler;
import com.minetro.vitax.client.ui.germany.NetworkReadyUI;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.ejb.interfaces.AnonymousRemote;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkReady implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(NetworkReady.class);
	private String host;
	private String ipAddress;
	private String port;

	/**
	 * Receives all progress output (topics and notes) and all errors of the check.
	 */
	private final NetworkReadyUI logUI;

	public NetworkReady(NetworkReadyUI logUI) {
		this.logUI = logUI;
	}

	/**
	 * Login context of the current thread.
	 */
	private static final ThreadLocal<LoginContext> loginContextTLS = new ThreadLocal<>();

	@Override
	public void run() {
		// The wait cursor is reset to the default on both the success and the failure branch.
		GUI.setWaitCursor(logUI);
		logUI.showTopic("Start vita-X check network ...");
		if (readConfigData() && portScanner(port) && checkJndiAccess()) {
			logUI.showTopic("vita-X check network ends successfully...");
			logUI.showTopic("Ready to start with vita-X!");
			GUI.setDefaultCursor(logUI);
		} else {
			logUI.showTopic("Program ends with error");
			GUI.setDefaultCursor(logUI);
		}
	}

	private boolean checkJndiAccess() {
		logUI.showTopic("Test JNDI access...");
		Context ctx;
		try {
			ctx = prepareJBossConnection("jnp://" + ipAddress + ":" + port);
		} catch (LoginException ex) {
			logUI.showError(ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} catch (NamingException ex) {
			logUI.showError(ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} catch (SecurityException ex) {
			logUI.showError(ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		}
		logUI.showNote(ctx.toString());

		Object lookup;
		try {
			lookup = ctx.lookup("VxDeploy.Information/AnonymousBean/remote");
			logUI.showNote(lookup.toString());
			AnonymousRemote remote = (AnonymousRemote) lookup;
			long currentTime = remote.getCurrentTime();
			logUI.showNote("CurrentTime=" + currentTime);
		} catch (NamingException ex) {
			logUI.showError(ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} finally {
			// Runs on success and on lookup failure: it closes the context and logs out any login
			// stored for this thread, then clears the ThreadLocal so the next run starts empty.
			try {
				ctx.close();
			} catch (NamingException ex) {
				log.warn(ex.getMessage(), ex);
			}
			LoginContext loginContext = loginContextTLS.get();
			if (loginContext != null) {
				try {
					loginContext.logout();
				} catch (LoginException ex) {
					log.warn(ex.getMessage(), ex);
				}
				loginContextTLS.remove();
			}
		}
		return true;
	}

	private boolean readConfigData() {
		logUI.showTopic("Read config...");

		// Installs AllSecurityManager for the whole JVM before any configuration is read.
		System.setSecurityManager(new AllSecurityManager());
		// Client.ini is used only when the property is unset; an existing value is kept.
		if (System.getProperty("com.minetro.vitax.ConfigurationFile", null) == null) {
			System.setProperty("com.minetro.vitax.ConfigurationFile", "Client.ini");
		}
		logUI.showNote("ConfigurationFile: " + System.getProperty("com.minetro.vitax.ConfigurationFile"));


		// read config
		try {
			// A missing option is reported through IllegalStateException; null or empty values are
			// checked separately below.
			host = VxClient.getClientConfigOption("Server", "host");
		} catch (IllegalStateException ex) {
			logUI.showError("Missing parameter host in " + System.getProperty("com.minetro.vitax.ConfigurationFile") + "!");
			log.error(ex.getMessage(), ex);
			return false;
		}
		try {
			port = VxClient.getClientConfigOption("Server", "port");
		} catch (IllegalStateException ex) {
			logUI.showError("Missing parameter port in " + System.getProperty("com.minetro.vitax.ConfigurationFile") + "!");
			log.error(ex.getMessage(), ex);
			return false;
		}
		if (host == null || host.isEmpty()) {
			logUI.showError("Missing parameter host in " + System.getProperty("com.minetro.vitax.ConfigurationFile") + "!");
			return false;
		}

		if (port == null || port.isEmpty()) {
			logUI.showError("Missing parameter port in " + System.getProperty("com.minetro.vitax.ConfigurationFile") + "!");
			return false;
		}


		// check host
		logUI.showTopic("Check IP: " + host);
		InetAddress inetAddress;
		try {
			// Resolved once; ipAddress is used for the JNDI URL, while scanPort connects by host
			// name.
			inetAddress = InetAddress.getByName(host);
			logUI.showNote("DNS Name resolved.");
			ipAddress = inetAddress.getHostAddress();
			logUI.showNote("IP-Address: " + ipAddress + " Hostname: " + inetAddress.getHostName());

		} catch (UnknownHostException ex) {
			log.error(ex.getMessage(), ex);
			logUI.showError(ex.toString() + "\nUnknown host or internet not available!");
			return false;
		} catch (SecurityException ex) {
			log.error(ex.getMessage(), ex);
			logUI.showError(ex.toString());
			return false;
		}
		return true;
	}

	private boolean portScanner(String port) {
		logUI.showTopic("PortScanner startet...");
		if (scanPort(port)) {
			// compareTo returning 0 means exact string equality, so only "1099" triggers the extra
			// checks. That case needs 1098 or 10098, and also 3873, 3843 and 4444, all reachable;
			// any other port checks only itself.
			if (port.compareTo("1099") == 0) {
				// Because || short-circuits, 10098 is tried only when 1098 fails.
				if (!(scanPort("1098") || scanPort("10098"))
						|| !scanPort("3873")
						|| !scanPort("3843")
						|| !scanPort("4444")
						) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private boolean scanPort(String port) {
		logUI.showNote("scan Port " + port);
		Socket target = null;
		try {
			// Only reachability is tested, since the socket is closed right after connecting; a
			// non-numeric port fails in parseInt before any connection is tried.
			target = new Socket(host, Integer.parseInt(port));
			logUI.showNote("Connected to " + host + " on Port " + port);
		} catch (UnknownHostException ex) {
			logUI.showError("Unkown Host " + host + " or internet not available!\n" + ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} catch (IOException ex) {
			logUI.showError("Connected failed to " + host + " on Port " + port + "\n" + ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} catch (NumberFormatException ex) {
			logUI.showError("Illegal Port " + port + "\n" + ex.toString());
			log.error(ex.getMessage(), ex);
			return false;
		} finally {
			if (target != null) {
				try {
					target.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

	private Context prepareJBossConnection(String url) throws NamingException, LoginException {
		// Resolved relative to the package of OfficeModel.
		URL auth = OfficeModel.class.getResource("auth.conf");
		logUI.showNote("Using auth settings: " + auth);
		// JAAS login configuration file
		System.setProperty("java.security.auth.login.config", auth.toExternalForm());

		// use the local truststore for ssl communication
		File truststore = VxClient.getTruststore();
		System.setProperty("javax.net.ssl.trustStore", truststore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "<truststore-password>");

		Properties props = new Properties();
		props.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		props.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming.client");
		props.setProperty("java.naming.provider.url", url);

		props.setProperty("jnp.socketFactory", "org.jnp.interfaces.TimedSocketFactory");
		// Both naming timeouts are 1000 ms, so an unreachable naming server fails quickly.
		props.setProperty("jnp.timeout", "1000");
		props.setProperty("jnp.sotimeout", "1000");

		props.setProperty("org.jboss.security.SecurityAssociation.ThreadLocal", "true");
		props.setProperty("j2ee.clientName", "SecurityClient");

		Context ctx = new InitialContext(props);

		// the login is stored per thread, so the lookup must run in the same thread
		SimpleUsernamePasswordHandler callbackHandler = new SimpleUsernamePasswordHandler("Dummy", "123");
		LoginContext loginContext = new LoginContext("SecurityClient", callbackHandler);
		// Login comes after the context is created; it is stored in the ThreadLocal so that the
		// finally block of checkJndiAccess can log it out.
		loginContext.login();
		loginContextTLS.set(loginContext);
		return ctx;
	}

}
