/*
 * Holds one business session and serves as the shared entry point for the business layer:
 * encryption for participants, version lookups, platform shell access, and person, patient and
 * organization lookups through the cache manager. The constructor builds one InformationLayerEjb
 * and one CacheManager and gives this instance to both, so they reach the session and each other
 * through it. Static helpers keep a single process-wide SSLContext and apply it to HTTPS
 * connections.
 */
package com.minetro.vitax.business;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.ssl.DynamicTrustManager;
import com.minetro.vitax.business.factory.CacheManager;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.ECPreMultiplication;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadReferenceException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Common {
	private static final Logger log = LoggerFactory.getLogger(Common.class);
	
	private final BusinessSessionInformation mySession;

	private final InformationLayer myIL;
	private final CacheManager cacheManager;

	public Common(BusinessSessionInformation session) {
		if (log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("Common", session));
		}
		// A null session is rejected before the field is set, so getSession never returns null on
		// a constructed instance.
		if(session == null) {
    		throw new BadArgumentException(Resources.format("EmptySession"));
    	}
		// Assigned before the information layer and cache manager are created, because both
		// receive this partly constructed object.
		mySession = session;
		myIL = new InformationLayerEjb(this);
		cacheManager = new CacheManager(this);
	}
	
	/**
	 * Encrypts the message parts for a participant with ECIES, using a precomputed ECDH value from
	 * the cache. A null participant throws BadArgumentException, and a null or empty varargs array
	 * throws IllegalArgumentException.
	 */
	public byte[] encrypt(UUID participant, byte[]... message) throws GeneralSecurityException{
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("encrypt", participant, message));
		}
		if(participant == null) {
			throw new BadArgumentException(Localizer.format("BadArgumentNull"));
		}
		if(message == null ||message.length == 0) {
			throw new IllegalArgumentException(Localizer.format("Missing message"));
		}
		ECPreMultiplication preMultiplication;
		try {
			preMultiplication = getCacheManager().getEcdhCache().get(participant);
		} catch (ElementNotFoundException exn) {
			throw new BadReferenceException(Localizer.format("TryingToEncryptSomethingForAnUnknownParticipant"));
		}
		return CryptoEngine.getSoftwareCrypt().eciesEncrypt(preMultiplication, message);
	}
	
	public String getBusinessLayerVersion() {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getBusinessLayerVersion"));
		}
		// If the resource is absent, the stream is null and load fails. That failure and any other
		// error yield "??", as does a file without a version key.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("META-INF/maven/com.minetro.vitax/VxBusiness/pom.properties")) {
	        Properties properties = new Properties();
	        properties.load(in);
	        return properties.getProperty("version", "??");
	    } catch (Exception exn) {
	        return "??";
	    }
	}

	public String getReleaseVersion() {
		return getPlatformShell().getServiceInformationService().getReleaseVersion();
	}
	public CacheManager getCacheManager() {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getCacheManager"));
		}
		return cacheManager;
	}

	public InformationLayer getInformation() {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getInformation"));
		}
		return myIL;
	}
	
	public Shell getPlatformShell() {
		return getShell();
	}

	public Shell getShell() {
		return getSession().getShell();
	}
	
	/**
	 * @return a new shell instance
	 */
	public Shell createNewShell() {
		// The new shell comes from a fresh BusinessSessionInformation built with the same app id
		// and version, so it belongs to a separate session object rather than this one.
		return new BusinessSessionInformation(getSession().getAppId(),
			getSession().getAppVersion()).getShell();
	}

	public Participant getParticipant(UUID participantUid) {
		if (log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getParticipant", participantUid));
		}
		// A null participantUid throws NullPointerException from toString before the service is
		// called.
		return getPlatformShell().getParticipantService().getParticipant(participantUid.toString());
	}

	public IPatient getPatientByParticipant(UUID participantUid) throws ElementNotFoundException {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getPatientByParticipant", participantUid));
		}
		return getCacheManager().getPersonCache().getPatient(participantUid);
	}
	
	public GenericOrganization getOrganization(UUID participantUid) throws ElementNotFoundException {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getOrganization", participantUid));
		}
		return getCacheManager().getOrganizationCache().get(participantUid);
	}

	public IParticipant getPerson(UUID participant) throws ElementNotFoundException {
		if(log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getPerson", participant));
		}
		return getCacheManager().getPersonCache().get(participant);
	}

	public BusinessSessionInformation getSession() {
		if (log.isTraceEnabled()) {
			log.trace(StringTools.toInvokeLog("getSession"));
		}
		return mySession;
	}

	/**
	 * Shared by all Common instances; it stays null until a creation succeeds.
	 */
	private static SSLContext dynamicSslContext = null;
	public static SSLContext getSSLContext() {
		// Created lazily on the first call. If creation fails, the error is logged, null is
		// returned, and the next call tries again.
		if (dynamicSslContext == null) {
			try {
				dynamicSslContext = new DynamicTrustManager().createContext();
			} catch (Exception exn) {
				log.error("Failed to initialize dynamic trust manager. SSL communication may fail.", exn);
			}
		}
		return dynamicSslContext;
	}

	public static URLConnection openConnection(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		if (connection instanceof HttpsURLConnection) {
			SSLContext sslContext = getSSLContext();
			// When no context could be created, the connection keeps its default socket factory.
			if (sslContext != null) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			}
		}
		// Non-HTTPS connections are returned unchanged.
		return connection;
	}
}
