/*
 * Builds one platform connection from the configuration singleton: an HTTP executor goes into a
 * Shell, which gets the app identity, the JVM default locale, the server address and a fresh
 * ClientSession. Session id, login flag, principal and locale are read back from that shell and
 * session rather than stored here. The object can also carry a guest badge and a link to a
 * group-practice session, and destroy clears both.
 */
package com.minetro.vitax.business.session;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.restclient.ClientSession;
import com.jalmenex.life.restclient.HttpExecutor;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.util.StringTools;

import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.UUID;

import javax.security.auth.DestroyFailedException;

import org.apache.commons.lang3.StringUtils;

public class BusinessSessionInformation {

	private static final long serialVersionUID = -416927191442649112L;

	private GuestBadge guest = null;
	private BusinessSessionInformation groupPracticeSession = null;

	private final ClientSession clientSession;
	private final Shell shell;

	private final String appId;
	private final String appVersion;

	public BusinessSessionInformation(String appId, String appVersion) {
		this.appId = appId;
		this.appVersion = appVersion;
		boolean verifyHostname = BusinessConfig.getInstance().is(BusinessConfigOptions.VERIFY_HOSTNAME);
		HttpExecutor executor = new UrlConnectionExecutor(verifyHostname);
		int connectionTimeout = BusinessConfig.getInstance().getInt(BusinessConfigOptions.PLATFORM_CONNECTION_TIMEOUT);
		// A timeout of zero or less leaves the executor's own default in place.
		if (connectionTimeout > 0) {
			executor.setConnectionTimeout(connectionTimeout);
		}
		String server = BusinessConfig.getInstance().get(BusinessConfigOptions.PLATFORM_SERVER);
		// The server is checked before the Shell is created, so a missing or empty PLATFORM_SERVER
		// aborts construction with BadStateException.
		if (StringTools.isEmpty(server))
			throw new BadStateException("PLATFORM_SERVER not configured in VxConfig.ini [BusinessConfigOptions]");
		shell = new Shell(executor);
		shell.setAppId(appId, appVersion, "JAVA");
		Locale locale = Locale.getDefault();
		// The locale is sent as the language alone when the country is empty, otherwise as
		// language_country, for example "de" or "de_DE"; getLocale parses the same form back.
		shell.setLocale(StringUtils.isEmpty(locale.getCountry()) 
				? locale.getLanguage() 
				: locale.getLanguage() + "_" + locale.getCountry());
		shell.setServer(server);
		clientSession = new ClientSession();
		shell.setClientSession(clientSession);
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public Shell getShell() {
		return shell;
	}

	public String getSessionId() {
		return clientSession.getSessionId();
	}

	public boolean isLoggedIn() {
		return shell.isLoggedIn();
	}

	public UUID getPrincipal() {
		String participant = shell.getLoginState().getParticipantId();
		// No participant gives null; a participant id that is not UUID text makes UUID.fromString
		// throw IllegalArgumentException.
		return participant != null ? UUID.fromString(participant) : null;
	}

	public Locale getLocale() {
		String locale = shell.getLocale();
		// With no locale on the shell this falls back to the JVM default; "de_DE" splits into
		// language "de" and country "DE", and a value without an underscore becomes a
		// language-only Locale.
		if (locale == null)
			return Locale.getDefault();
		else if (locale.contains("_")) {
			String[] parts = locale.split("_");
			return new Locale(parts[0], parts[1]);
		} else
			return new Locale(locale);
	}

	public byte[] decrypt(byte[]... message) throws GeneralSecurityException {
		// Decrypts with the private key from the shell's current login state.
		return CryptoEngine.getSoftwareCrypt().eciesDecrypt(this.shell.getLoginState().getPrivateRC(), message);
	}

	public void destroy() throws DestroyFailedException {
		// Drops only the guest badge and the group-practice link; the shell and client session are
		// left as they are.
		this.guest = null;
		this.groupPracticeSession = null;
	}

	public GuestBadge getGuestBadge() {
		return guest;
	}
	
	public boolean isGuest() {
		return guest != null;
	}

	public BusinessSessionInformation getGroupPracticeSession() {
		return groupPracticeSession;
	}

	public void setGroupPracticeSession(BusinessSessionInformation groupPracticeSession) {
		this.groupPracticeSession = groupPracticeSession;
	}

}
