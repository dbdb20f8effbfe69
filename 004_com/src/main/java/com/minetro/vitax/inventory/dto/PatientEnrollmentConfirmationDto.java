/*
 * Holds the answers a participant gives when confirming an enrollment: acceptance of several
 * terms, the print and card choices, the participant Uid and the identifier of the desired CMT.
 * Every method only reads or writes one field, and every field starts null. Unlike
 * PatientEnrollmentDataDto it implements its interface directly rather than extending Dto, and it
 * is marked deprecated.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IPatientEnrollmentConfirmation;

@Deprecated
public class PatientEnrollmentConfirmationDto implements IPatientEnrollmentConfirmation {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	private String participantUid;

	/**
	 * Boolean wrappers allow three states: null when no answer was given, otherwise true or false;
	 * unboxing a null one to boolean throws NullPointerException.
	 */
	private Boolean acceptGbt;

	private Boolean acceptLicense;

	private Boolean acceptPrivacy;

	private Boolean acceptNewsletter;

	private Boolean acceptSurvey;

	private Boolean confirmPrint;

	private Boolean cardOrdered;

	private String identifierOfDesiredCMT;

	@Override
	public Boolean getAcceptGbt() {
		return acceptGbt;
	}

	@Override
	public void setAcceptGbt(Boolean AcceptGbt) {
		this.acceptGbt = AcceptGbt;
	}

	@Override
	public Boolean getAcceptLicense() {
		return acceptLicense;
	}

	@Override
	public void setAcceptLicense(Boolean acceptLicense) {
		this.acceptLicense = acceptLicense;
	}

	@Override
	public Boolean getAcceptPrivacy() {
		return acceptPrivacy;
	}

	@Override
	public void setAcceptPrivacy(Boolean acceptPrivacy) {
		this.acceptPrivacy = acceptPrivacy;
	}

	@Override
	public Boolean getAcceptNewsletter() {
		return acceptNewsletter;
	}

	@Override
	public void setAcceptNewsletter(Boolean acceptNewsletter) {
		this.acceptNewsletter = acceptNewsletter;
	}

	@Override
	public Boolean getAcceptSurvey() {
		return acceptSurvey;
	}

	/**
	 * Whatever its parameter is called, this setter writes only acceptSurvey; acceptNewsletter is
	 * left untouched.
	 */
	@Override
	public void setAcceptSurvey(Boolean acceptNewsletter) {
		this.acceptSurvey = acceptNewsletter;
	}

	@Override
	public Boolean getConfirmPrint() {
		return confirmPrint;
	}

	@Override
	public void setConfirmPrint(Boolean confirmPrint) {
		this.confirmPrint = confirmPrint;
	}

	@Override
	public Boolean getCardOrdered() {
		return cardOrdered;
	}

	@Override
	public void setCardOrdered(Boolean cardOrdered) {
		this.cardOrdered = cardOrdered;
	}

	@Override
	public void setParticipantUid(String iParticipantUid) {
		this.participantUid = iParticipantUid;
	}

	@Override
	public String getParticipantUid() {
		return participantUid;
	}

	@Override
	public String getIdentifierOfDesiredCMT() {
		return identifierOfDesiredCMT;
	}

	@Override
	public void setIdentifierOfDesiredCMT(String desiredPatientContractModuleType) {
		this.identifierOfDesiredCMT = desiredPatientContractModuleType;
	}
}
