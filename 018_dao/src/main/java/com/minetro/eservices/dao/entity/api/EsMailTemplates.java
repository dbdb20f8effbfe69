/*
 * Maps each notification kind to the resource keys used to build its email. Each constant holds
 * four strings in a fixed order: a mail template name from which the subject and body keys are
 * derived, optional event-name labels for the cases without and with a physician, and a link
 * fragment. An empty string means the entry is not used, and the label getters pass it through
 * unchanged. Five appointment constants carry physician labels, and six constants carry a link
 * fragment.
 */
package com.minetro.eservices.dao.entity.api;

import com.minetro.vitax.util.StringTools;

public enum EsMailTemplates {

    /**
     * Argument order is mail template, no-physician label, with-physician label, link part.
     * Renaming a first argument changes the derived subject and body keys, so the matching
     * resource entries must change with it. FINDINGS_NOTIFICATION and EREZEPT_NOTIFICATION share
     * the same link part.
     */
    APPOINTMENT_CREATED("appointmentConfirmation", "appointmentNoPhysician", "appointmentWithPhysician", ""), APPOINTMENT_ADJUST_ACCEPTED("adjustAppointment", "appointmentNoPhysician",
	    "appointmentWithPhysician", ""), APPOINTMENT_ACCEPTED("requestAppointmentLiveBooking", "appointmentNoPhysician", "appointmentWithPhysician",
		    ""), APPOINTMENT_ACCEPTED_NEW("requestAppointmentLiveBookingNew", "appointmentNoPhysician", "appointmentWithPhysician",
			    ""), APPOINTMENT_REJECTED("rejectAppointmentRequest", "", "", ""), APPOINTMENT_REJECTED_NEW("rejectAppointmentRequestNew", "", "",
				    ""), APPOINTMENT_CANCELLED_CONFIRMATION("cancelAppointmentConfirmation", "", "", ""), APPOINTMENT_CANCELLED("cancelAppointment", "", "",
					    ""), APPOINTMENT_CANCELLED_NEW("cancelAppointmentNew", "", "", ""), FINDINGS_NOTIFICATION("providedMedicalData", "", "",
						    "module=MedicalData"), MESSAGE_NOTIFICATION("sendMessage", "", "",
							    "module=Messages"), PRESCRIPTION_ISSUED_PICKUP_WAS_MAIL("prescriptionIssuedNoMailing", "", "",
								    ""), PRESCRIPTION_ISSUED_PICKUP("prescriptionIssuedReadyForPickUp", "", "",
									    ""), PRESCRIPTION_ISSUED_MAIL("prescriptionIssuedSentByPost", "", "",
										    ""), PRESCRIPTION_ISSUED_CUSTOM("prescriptionIssuedCustomDelivery", "", "",
											    ""), PRESCRIPTION_ISSUED_DEFAULT("prescriptionIssuedDefault", "", "",
												    ""), PRESCRIPTION_MIXED_PICKUP("prescriptionIssuedInPartReadyForPickUp", "", "",
													    ""), PRESCRIPTION_MIXED_MAIL("prescriptionIssuedInPartSentByPost", "", "",
														    ""), PRESCRIPTION_MIXED_CUSTOM("prescriptionIssuedInPartCustomDelivery", "", "",
															    ""), PRESCRIPTION_REJECTED_AND_STATEMENT("prescriptionRequestRejectedWithStatement",
																    "", "", ""), PRESCRIPTION_REJECTED_NO_STATEMENT(
																	    "prescriptionRequestRejectedWithNoStatement",
																	    "", "",
																	    ""), REFERRAL_ISSUED_PICKUP_WAS_MAIL("referralIssuedNoMailing", "", "",
																		    ""), REFERRAL_ISSUED_PICKUP("referralIssuedReadyForPickUp", "", "",
																			    ""), REFERRAL_ISSUED_MAIL("referralIssuedSentByPost", "", "",
																				    ""), REFERRAL_ISSUED_DEFAULT("referralIssuedDefault", "", "",
																					    ""), REFERRAL_REJECTED_AND_STATEMENT(
																						    "referralRequestRejectedWithStatement", "",
																						    "",
																						    ""), REFERRAL_REJECTED_NO_STATEMENT(
																							    "referralRequestRejectedWithNoStatement",
																							    "",
																							    "",
																							    ""), CONFIRM_ADJUST_APPOINTMENT("confirmAdjustAppointment",
																								    "", "", ""), ACCEPT_ADJUST_APPOINTMENT(
																									    "acceptAdjustAppointment",
																									    "appointmentNoPhysician",
																									    "appointmentWithPhysician",
																									    ""), REJECT_ADJUST_APPOINTMENT(
																										    "rejectAdjustAppointment",
																										    "",
																										    "",
																										    ""), QUESTIONNAIRE_NOTIFICATION(
																											    "questionnaireInformationLink",
																											    "",
																											    "",
																											    "module=Questionnaire"), MEDICATIONPLAN_NOTIFICATION(
																												    "providedMedicationPlan",
																												    "",
																												    "",
																												    ""), RECALL_NOTIFICATION(
																													    "providedRecall",
																													    "",
																													    "",
																													    "recall={0}"), LOGIN_WRITE_ACCESS(
																														    "loginWriteAccessPractice",
																														    "",
																														    "",
																														    "module=login"), EREZEPT_NOTIFICATION(
																															    "providedERezept",
																															    "",
																															    "",
																															    "module=MedicalData");

    /**
     * Stored bare; getMailTemplateName returns it as is, while the subject and body getters wrap
     * it in a fixed prefix and a suffix.
     */
    private final String mailTemplateName;
    /**
     * This is a bare label name, or empty when the constant has no physician-specific event label;
     * no constant passes null.
     */
    private final String i18nNoPhysicianTemplateName;
    private final String i18nWithPhysicianTemplateName;
    /**
     * This is a key=value fragment returned exactly as stored. RECALL_NOTIFICATION's value holds a
     * {0} placeholder that this enum never fills.
     */
    private final String linkPart;

    private EsMailTemplates(String mailTemplateName, String i18nNoPhysicianTemplateName, String i18nWithPhysicianTemplateName, String linkPart) {
	this.mailTemplateName = mailTemplateName;
	this.i18nNoPhysicianTemplateName = i18nNoPhysicianTemplateName;
	this.i18nWithPhysicianTemplateName = i18nWithPhysicianTemplateName;
	this.linkPart = linkPart;
    }

    public String getMailTemplateName() {
	return mailTemplateName;
    }

    /**
     * Example: APPOINTMENT_REJECTED yields a key ending in email.rejectAppointmentRequest.subject.
     * The body key below differs only by its .text suffix.
     */
    public String getI18nSubjectTemplateName() {
	return "/cgm/life/eservices/email." + getMailTemplateName() + ".subject";
    }

    public String getI18nBodyTemplateName() {
	return "/cgm/life/eservices/email." + getMailTemplateName() + ".text";
    }

    public String getI18nNoPhysicianTemplateName() {
	// A non-empty name is wrapped in the eventName prefix and the .label suffix, so
	// appointmentNoPhysician becomes a key ending in eventName.appointmentNoPhysician.label.
	if (!StringTools.isEmpty(i18nNoPhysicianTemplateName)) {
	    return "/cgm/life/eservices/eventName." + i18nNoPhysicianTemplateName + ".label";
	}
	// Most constants store "" here, and that empty string is returned itself. The result is
	// therefore never null, and callers must test for emptiness.
	return i18nNoPhysicianTemplateName;
    }

    /**
     * Follows the same rule as the no-physician getter, applied to the with-physician name.
     */
    public String getI18nWithPhysicianTemplateName() {
	if (!StringTools.isEmpty(i18nWithPhysicianTemplateName)) {
	    return "/cgm/life/eservices/eventName." + i18nWithPhysicianTemplateName + ".label";
	}
	return i18nWithPhysicianTemplateName;
    }

    /**
     * Returned as stored, with no prefix added; it is empty for 29 of the 35 constants.
     */
    public String getLinkPart() {
	return linkPart;
    }
}
