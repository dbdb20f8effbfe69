/*
 * Adds a block of fields to entity-related beans: byte arrays for institution and patient keys, a
 * payload array with an encoding string, a pseudo array, an institution uid and a Joda
 * LocalDateTime. All accessors store and return references unchanged, with no checks. The
 * inherited equals introspects every property below AbstractEsEntityRelatedDpo, so these fields
 * count in subclass equality, while hashCode still uses only uid and objVersion.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsEncryptedDpo;

import org.joda.time.LocalDateTime;

public abstract class AbstractEsEncryptedDpo extends AbstractEsEntityRelatedDpo implements IEsEncryptedDpo {

	private static final long serialVersionUID = 8253528520225616886L;

	/**
	 * Every field here is a readable property, so the inherited equals compares them too. Arrays
	 * match by content.
	 */
	private byte[] cKeyInstitution;
	private byte[] csymKeyInstitution;
	private byte[] cKeyPatient;
	private byte[] csymKeyPatient;
	private byte[] cPayload;
	private String payloadEncoding;
	private byte[] pseudo;
	private String institutionCgUid;
	/**
	 * A Joda LocalDateTime is immutable, so holding the caller's reference cannot let the caller
	 * change the value later.
	 */
	private LocalDateTime it;

	/**
	 * Does nothing beyond the superclass constructor, so every field here starts as null.
	 */
	public AbstractEsEncryptedDpo() {
		super();
	}

	@Override
	public byte[] getCKeyInstitution() {
		return cKeyInstitution;
	}

	@Override
	public byte[] getCKeyPatient() {
		return cKeyPatient;
	}

	@Override
	public byte[] getCPayload() {
		return cPayload;
	}

	@Override
	public String getInstitutionCgUid() {
		return institutionCgUid;
	}

	@Override
	public LocalDateTime getIt() {
		return it;
	}

	@Override
	public byte[] getPseudo() {
		return pseudo;
	}

	@Override
	public void setCKeyInstitution(byte[] value) {
		cKeyInstitution = value;
	}

	@Override
	public void setCKeyPatient(byte[] value) {
		cKeyPatient = value;
	}

	@Override
	public void setCPayload(byte[] value) {
		// payloadEncoding is set separately, and nothing here keeps it in step with the payload
		// bytes.
		cPayload = value;
	}

	@Override
	public void setInstitutionCgUid(String value) {
		institutionCgUid = value;
	}

	@Override
	public void setIt(LocalDateTime value) {
		it = value;
	}

	@Override
	public void setPseudo(byte[] value) {
		pseudo = value;
	}

	/**
	 * @return the csymKeyInstitution
	 */
	@Override
	public byte[] getCsymKeyInstitution() {
		return csymKeyInstitution;
	}

	/**
	 * @param csymKeyInstitution
	 *            the csymKeyInstitution to set
	 */
	@Override
	public void setCsymKeyInstitution(byte[] csymKeyInstitution) {
		this.csymKeyInstitution = csymKeyInstitution;
	}

	/**
	 * @return the csymKeyPatient
	 */
	@Override
	public byte[] getCsymKeyPatient() {
		return csymKeyPatient;
	}

	/**
	 * @param csymKeyPatient
	 *            the csymKeyPatient to set
	 */
	@Override
	public void setCsymKeyPatient(byte[] csymKeyPatient) {
		this.csymKeyPatient = csymKeyPatient;
	}

	/**
	 * @return the payloadEncoding
	 */
	@Override
	public String getPayloadEncoding() {
		return payloadEncoding;
	}

	/**
	 * @param payloadEncoding
	 *            the payloadEncoding to set
	 */
	@Override
	public void setPayloadEncoding(String payloadEncoding) {
		this.payloadEncoding = payloadEncoding;
	}

}
