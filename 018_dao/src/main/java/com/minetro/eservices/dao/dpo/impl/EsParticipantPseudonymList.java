/*
 * Pairs a collection of participant pseudonym objects with a lastModified long, both stored and
 * returned exactly as given.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsParticipantPseudonymDpo;

import java.io.Serializable;
import java.util.Collection;

@Deprecated
public class EsParticipantPseudonymList implements Serializable {

	private static final long serialVersionUID = -5644225605252909702L;

	/**
	 * The wildcard accepts a collection of any IEsParticipantPseudonymDpo subtype, but code
	 * holding it can only read elements, not add non-null ones.
	 */
	private Collection<? extends IEsParticipantPseudonymDpo> pseudonyms;
	/**
	 * Starts at 0 until set.
	 */
	private long lastModified;

	public Collection<? extends IEsParticipantPseudonymDpo> getPseudonyms() {
		return pseudonyms;
	}

	public void setPseudonyms(Collection<? extends IEsParticipantPseudonymDpo> pseudonyms) {
		this.pseudonyms = pseudonyms;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

}
