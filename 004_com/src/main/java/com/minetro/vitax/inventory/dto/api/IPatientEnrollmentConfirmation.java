package com.minetro.vitax.inventory.dto.api;

/**
 * Data object for holding confirmation-information during enrollment of a patient.
 *
 * @deprecated patient, hcp, and institution registration data are now handled by same entity: {@link EnrollmentData}
 */
@Deprecated
public interface IPatientEnrollmentConfirmation extends IWrapperDto {

	/**
	 * All flags here are nullable Booleans, so each may be left unset on its own.
	 */
	String getParticipantUid();

	void setParticipantUid(String participantUid);

	Boolean getAcceptGbt();

	void setAcceptGbt(Boolean acceptGbt);

	Boolean getAcceptLicense();

	void setAcceptLicense(Boolean acceptLicense);

	Boolean getAcceptPrivacy();

	void setAcceptPrivacy(Boolean acceptPrivacy);

	Boolean getAcceptNewsletter();

	void setAcceptNewsletter(Boolean acceptNewsletter);

	Boolean getAcceptSurvey();

	void setAcceptSurvey(Boolean acceptSurvey);

	Boolean getConfirmPrint();

	void setConfirmPrint(Boolean confirmPrint);

	Boolean getCardOrdered();

	void setCardOrdered(Boolean cardOrdered);

	/**
	 * Desired module identifier, also carried by EnrollmentData.
	 */
	String getIdentifierOfDesiredCMT();

	void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT);
}
