/*
 * Builds the parts shared by the eservices services: each instance keeps the session it was
 * created with and an EsCommon built from that session, and subclasses supply their own object
 * through getIL. The URL helpers join a server address, an institution uid or "portal", and one
 * query parameter. calculateOffset turns a time of day into minutes since midnight.
 */
package com.minetro.vitax.eservices.service;

import com.jalmenex.life.common.exceptions.BadStateException;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.util.StringTools;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalTime;

/**
 * IL is the type of object a subclass returns from getIL.
 */
public abstract class AbstractService<IL> {

	protected BusinessSessionInformation session;

	private EsCommon common;

	protected EsCommon getCommon() {
		return this.common;
	}

	protected abstract IL getIL();

	protected void appendUrlParam(@Nonnull StringBuilder url, @Nonnull String name, @Nonnull String value) {
		// Uses "?" for the first parameter and "&" after that. The value is appended as it stands.
		url.append(url.indexOf("?") < 0 ? "?" : "&");
		url.append(name);
		url.append('=');
		url.append(value);
	}

	protected String createLinkUrl(@Nullable String institutionUid, @Nonnull String serverName, @Nullable String moduleName) {
		return createLinkUrl(institutionUid, serverName, "module", moduleName);
	}

	/**
	 * Example: serverName "srv", institutionUid null, appendix "module", appendixName "x" gives
	 * "srv/portal?module=x".
	 */
	protected String createLinkUrl(@Nullable String institutionUid, @Nonnull String serverName, @Nullable String appendix, @Nullable String appendixName) {
		if (StringTools.isEmpty(serverName)) {
			throw new BadStateException("WebServer URL not configured.");
		}
		final StringBuilder url = new StringBuilder(serverName);
		// Adds a slash only if one is missing, so "srv" and "srv/" give the same result.
		if (url.charAt(url.length() - 1) != '/') {
			url.append('/');
		}
		if (StringTools.isEmpty(institutionUid)) {
			url.append("portal");
		}
		else {
			url.append(institutionUid);
		}
		// With a null appendixName the URL has no query part at all.
		if (appendixName != null) {
			appendUrlParam(url, appendix, appendixName);
		}
		return url.toString();
	}

	protected AbstractService(BusinessSessionInformation session) {
		this.session = session;
		common = new EsCommon(this.session);
	}

	/**
	 * Returns the minutes since midnight for the given time, or 0 for <code>null</code>.
	 */
	public static int calculateOffset(LocalTime time) {
		if(time == null) {
			return 0;
		}
		// Example: 14:30 gives 14 * 60 + 30 = 870.
		return time.getHourOfDay() * 60 + time.getMinuteOfHour();
	}

}
