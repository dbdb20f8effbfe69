/*
 * Holds a pseudonym record made of a project string, a participant id and three byte arrays, each
 * stored and returned by reference without copying.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsParticipantPseudonymDpo;

@Deprecated
public class EsPatientPseudonymDpo extends AbstractEsEntityRelatedDpo implements IEsParticipantPseudonymDpo {
	private static final long serialVersionUID = -8494778804525776690L;

	private String dssProject;
	private String participantUid;
	private byte[] cPseudonym;
	private byte[] cRecipientUid;
	/**
	 * Reached through getCRecipientUidOw and setCRecipientUidOw; the field name and the accessor
	 * suffix differ, so search by accessor when tracing use.
	 */
	private byte[] cRecipientUidPat;

	@Override
	public String getDssProject() {
		return dssProject;
	}

	@Override
	public void setDssProject(String dssProject) {
		this.dssProject = dssProject;
	}

	@Override
	public String getParticipantUid() {
		return participantUid;
	}

	@Override
	public void setParticipantUid(String value) {
		participantUid = value;
	}

	@Override
	public byte[] getCPseudonym() {
		return cPseudonym;
	}

	@Override
	public void setCPseudonym(byte[] cPseudonym) {
		this.cPseudonym = cPseudonym;
	}

	@Override
	public byte[] getCRecipientUid() {
		return cRecipientUid;
	}

	@Override
	public void setCRecipientUid(byte[] cRecipientUid) {
		this.cRecipientUid = cRecipientUid;
	}

	@Override
	public byte[] getCRecipientUidOw() {
		return cRecipientUidPat;
	}

	@Override
	public void setCRecipientUidOw(byte[] cRecipientUidPat) {
		this.cRecipientUidPat = cRecipientUidPat;
	}

}
