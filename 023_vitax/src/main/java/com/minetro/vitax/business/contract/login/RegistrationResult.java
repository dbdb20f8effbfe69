package com.minetro.vitax.business.contract.login;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Generic result of a registration run, typed by the participant T and registration data R.
 * Besides those it carries secrets shown to the user (super pin, card activation code, software
 * key and certificate, barcode key and barcode), view-flow context values, the registered public
 * key with its format, and a log id. init clears most fields to null so one instance can be
 * reused.
 */
public class RegistrationResult<T, R> {

	private T participant;
	private R registration;
	// Daten die für die Präsentation an den Benutzer erforderlich sind.
	private char[] superPin;
	private char[] vxCardActivationCode;
	private PrivateKey softwareKey;
	private Certificate softwareCertificate;

	// Technische Inhalte, um dem anderen Teil des Flusses Informationen über
	// diesen
	// mitzuteilen.
	// TODO: Das wegnehmen, das ist suboptimal! Wir sollten stattdessen
	// strukturiertere Ergebnisobjekte haben, nicht irgendein schmutzigen String
	private String context;
	private String contextNextView;
	/**
	 * Untyped state; readers must cast it to whatever the writer stored.
	 */
	private Object contextState;

	//Werte für die Barcode Registrierung 
	private char[] barCodeKey;
	private String barCode;
	
	//Public Key nach der Registrierung
	private byte[] publicKey;
	/**
	 * Names the encoding of the publicKey bytes; the two are set independently, so a reader needs
	 * both.
	 */
	private String publicKeyFormat;
	
	// alternativ übertragen
	private String taskExecuterLogId;

	public T getParticipant() {
		return participant;
	}

	/**
	 * The accessor pair is named RegistrationData while the field is registration.
	 */
	public R getRegistrationData() {
		return registration;
	}

	public void setRegistrationData(final R value) {
		registration = value;
	}

	public char[] getSuperPin() {
		return superPin;
	}

	public char[] getVxCardActivationCode() {
		return vxCardActivationCode;
	}

	public void setParticipant(final T value) {
		participant = value;
	}

	public void setSuperPin(final char[] superPin) {
		this.superPin = superPin;
	}

	public void setVxCardActivationCode(final char[] vxCardActivationCode) {
		this.vxCardActivationCode = vxCardActivationCode;
	}

	public PrivateKey getSoftwareKey() {
		return softwareKey;
	}

	public void setSoftwareKey(final PrivateKey softwareKey) {
		this.softwareKey = softwareKey;
	}

	public Certificate getSoftwareCertificate() {
		return softwareCertificate;
	}

	public void setSoftwareCertificate(final Certificate softwareCertificate) {
		this.softwareCertificate = softwareCertificate;
	}

	public String getContext() {
		return context;
	}

	public void setContext(final String context) {
		this.context = context;
	}

	public String getContextNextView() {
		return contextNextView;
	}

	public void setContextNextView(final String contextNextView) {
		this.contextNextView = contextNextView;
	}

	public Object getContextState() {
		return contextState;
	}

	public void setContextState(final Object contextState) {
		this.contextState = contextState;
	}

	/**
	 * Resets every field to null except publicKey, publicKeyFormat and taskExecuterLogId, which
	 * keep their values across init calls.
	 */
	public void init() {
		this.participant = null;
		this.registration = null;
		this.superPin = null;
		this.vxCardActivationCode = null;
		this.softwareKey = null;
		this.softwareCertificate = null;
		this.context = null;
		this.contextNextView = null;
		this.contextState = null;
		this.barCodeKey = null;
		this.barCode = null;
	}

	public char[] getBarCodeKey() {
		return barCodeKey;
	}

	public void setBarCodeKey(char[] barCodeKey) {
		this.barCodeKey = barCodeKey;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}
	
	public String getPublicKeyFormat() {
		return publicKeyFormat;
	}

	public void setPublicKeyFormat(String publicKeyFormat) {
		this.publicKeyFormat = publicKeyFormat;
	}

	public String getTaskExecuterLogId() {
		return taskExecuterLogId;
	}

	public void setTaskExecuterLogId(final String taskExecuterLogId) {
		this.taskExecuterLogId = taskExecuterLogId;
	}
}
