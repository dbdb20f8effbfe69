package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

/**
 * This list contains all available error types displayed to a
 * user. All error messages are mapped to a {@link ClientException}
 * through this list.<br>
 * NOTE: keep in mind, that this list does not contain
 * further exception information. If an exception is caught that
 * contains further information, it has to be treated separately.<br>
 * NOTE: Each error type is linked to an error message
 * in a language specific resource bundle ("ErrorCode").<br>
 * The ordinal of each entry is used as the error code, so the order
 * of the entries must not change.
 */
public enum ClientErrorType implements Label {
	/**
	 * A method call promptly terminated. No further information required
	 */
	OK,
	/**
	 * An unknown (=not handled) error without further information occured, e.g.
	 * a null value was retrieved from the object cache.
	 */
	UNKNOWN,
	/**
	 * A method was called with an illegal sessionId.
	 */
	ILLEGAL_SESSION_ID,
	/**
	 * A canceled call was interrupted by the API client
	 */
	USER_CANCELED,
	/**
	 * A method call to register a new institution was received with a missing
	 * mandatory institution ID.
	 */
	MISSING_INSTITUTION_ID,
	/**
	 * A method call to register a new HCP was received with a missing
	 * mandatory physician ID.
	 */
	MISSING_HCP_ID,
	/**
	 * A method call to register a new patient was received with a missing
	 * mandatory patient ID.
	 */
	MISSING_PATIENT_ID,
	/**
	 * A method call was received with a field value that does not match 
	 * the expected validation pattern. (e.g. email-adress). Further information
	 * is not necessary since all error messages in this section can be assembled
	 * without additional data.
	 */
	VALIDATION_ERROR,
	/**
	 * A method call was received with an unknown (=not supported) format.
	 */
	UNKNOWN_FORMAT,
	/**
	 * A method call was received with an invalid date format.
	 */
	INVALID_DATE_FORMAT,
	/**
	 * A setup method call was received where the supplied institution ID
	 * does not exist in the BookingAPI database.
	 */
	INVALID_INSTITUTION_ID,
	/**
	 * A setup method call was received where the supplied HCP ID
	 * does not exist in the BookingAPI database.
	 */
	INVALID_HCP_ID,
	/**
	 * A setup method call was received where the supplied patient ID
	 * does not exist in the BookingAPI database.
	 */
	INVALID_PATIENT_ID,
	/**
	 * A setup method call was received where the supplied institution key
	 * does not exist in the BookingAPI database.
	 */
	INVALID_INSTITUTION_KEY,
	/**
	 * A setup method call was received to register an institution ID
	 * that has already
	 * been registered. Only one installation
	 * per institution is permitted.
	 */
	DUPLICATE_INSTITUTION_REGISTRATION,
	/**
	 * A setup method call of type registerHCP or registerPatient was received,
	 * but the supplied physicianId has already been registered.
	 */
	DUPLICATE_HCP_REGISTRATION,
	/**
	 * A setup method call for a mode catalog operation was received
	 * that refers to a non-existent catalog entry.
	 */
	CATALOG_ENTRY_NOT_FOUND,
	/**
	 * A setup method call was received where the institution
	 * data was missing (= null).
	 */
	MISSING_INSTITUTION_DATA,
	/**
	 * A setup method call was received where the HCP
	 * data was missing (= null).
	 */
	MISSING_HCP_DATA,
	/**
	 * A setup method call was received where the patient
	 * data was missing (= null).
	 */
	MISSING_PATIENT_DATA,
	/**
	 * Data changes were requested for a client ID that has
	 * already been deleted.
	 */
	ACCOUNT_DELETED,
	/**
	 * BookingAPI received a setup method call for an institution that has
	 * not been activated yet
	 */
	INSTITUTION_NOT_ACTIVATED,
	/**
	 * {@link MessageTO} object does not contain any message body Arrays.
	 */
	MISSING_MESSAGE_BODY,
	/**
	 * {@link MessageTO} object contains a message body Array that exceeds
	 * the maximum length.
	 */
	MESSAGE_BODY_TOO_LONG,
	/**
	 * BookingApI received a setup method call for registerPatient, but
	 * the supplied Date of Birth is invalid (e.g. in the future).
	 */
	INVALID_DATE_OF_BIRTH,
	/**
	 * This entry has no description. Like every entry here, its error code is its ordinal, so it
	 * must keep its position.
	 */
	INVALID_CONTENT_FORMAT,
	/**
	 * No data was left to export (exportPatientData returned null);
	 */
	EMPTY_EXPORT,
	/**
	 * Access to a transfer data chunk was requested by another HCP than
	 * the one creating it.
	 */
	NO_ACCESS_RIGHTS,
	/**
	 * A setup method call was received with a null object for the HCP transfer object
	 */
	NULL_VALUE_FOR_HCP,
	/**
	 * A setup method call was received with a null object for a bindingGroup
	 */
	NULL_VALUE_FOR_BINDING_GROUP,
	/**
	 * A setup method call was received with a null object for an LoginAccessData-object
	 */
	NULL_VALUE_FOR_LOGIN_DATA,
	/**
	 * A setup method call was received with a null object for a PatientTO-object
	 */
	NULL_VALUE_FOR_PATIENT,
	/**
	 * BookingAPI checked a network via its netId, but the network carries an illegal
	 * networkType.
	 */
	ILLEGAL_NETWORK,
	/**
	 * BookingAPI could not retrieve the netID for retrieving the network.
	 */
	MISSING_NET_ID,
	/**
	 * A network was queried with an illegal NetID. E.g., KV queried BookingAPI with
	 * a local networkId that was only meant for internal use.
	 */
	ILLEGAL_NETID,
	/**
	 * The NetID is not permitted for the called function.
	 */
	ILLEGAL_NETID_FOR_THIS_FUNCTION,
	/**
	 * A setup method call of type registerPatient was received, but
	 * the supplied patientId has already been registered.
	 */
	DUPLICATE_PATIENT_REGISTRATION,
	/**
	 * BookingAPI received a patientId, but this ID is missing in the
	 * BookingAPI database.
	 */
	UNKNOWN_PATIENT,
	/**
	 * A bookAppointment or cancelAppointment method call was received with a null
	 * appointment key
	 */
	MISSING_APPOINTMENTKEY,
	/**
	 * A bookAppointment method call was received with a null calendarID.
	 */
	MISSING_CALENDARID,
	/**
	 * A bookAppointment method call was received with a null date-value.
	 */
	MISSING_APPOINTMENT_DATE,
	/**
	 * A bookAppointment method call was received with a null fromTime-value.
	 */
	MISSING_APPOINTMENT_FROM_TIME,
	/**
	 * A bookAppointment method call was received with a null fromUntil-value.
	 */
	MISSING_APPOINTMENT_UNTIL_TIME,
	/**
	 * A method call to consume a QRcode from an eUT was received with a null QRcode
	 */
	MISSING_ESPRESCRIPTIONKEY,
	/**
	 * A method call to consume a QRcode from an eZuweisung was received with a null QRcode
	 */
	MISSING_ESCONSULTATIONKEY,
	/**
	 * The client has no electronic reservation system functions,
	 * thus requests for electronic reservation system data cannot be handled then.
	 */
	ESERVICES_NOT_CONFIGURED,
	
	/**
	 * importCalendarEntries requires an exId as parameter.  
	 */
	MISSING_PHYSICIAN_EXID,
	/**
	 * importAppointmentTypes requires an exId as parameter.  
	 */
	MISSING_APPOINTMENTTYPE_EXID,
	/**
	 * importBookableTimes requires an exId as parameter.  
	 */
	MISSING_CALENDAR_EXID,
	/**
	 * importCalendarEntries requires a valid exId as parameter, but
	 * could not retrieve it.  
	 */
	UNKNOWN_PHYSICIAN_EXID,
	/**
	 * importAppointmentTypes requires a valid exId as parameter, but
	 * could not retrieve it.  
	 */
	UNKNOWN_APPOINTMENTTYPE_EXID,
	/**
	 * importBookableTimes requires a valid exId as parameter, but
	 * could not retrieve it.  
	 */
	UNKNOWN_CALENDAR_EXID,
	
	/**
	 * BookingAPI tried to perform an operation on a calendar,
	 * but found that it was not configured for e-services.
	 */
	MISSING_ADMIN_SETTINGS,
	/**
	 * A method call wishes to book a slot of a non-exclusive bookableTime
	 * that is already overbooked.
	 */
	OVERLAPPING_SLOTS,
	/**
	 * An e-services method call was received and cannot be performed yet,
	 * since it is not yet implemented.
	 */
	FUNCTION_NOT_IMPLEMENTED_YET,
	
	/**
	 * A bookAppointment call was received with a null appointment object
	 */
	MISSING_NEW_APPOINTMENT,
	/**
	 * updateAppointment or cancelAppointment called with null HCP or Patient-ID.
	 */
	MISSING_ORIGINID,
	/**
	 * Establishing an XMPP conversation between client and KV was unsuccessful,
	 * since the host (e.g. setSelectedNetworkAddress) was lost during connection.
	 */
	LOST_CONNECTION,
	/**
	 * BookingAPI received a query for a specific netId (e.g. getHostName), but
	 * the patient is not registered with this net.
	 */
	ILLEGAL_PATIENT_RELATION,
	

	/**
	 * BookingAPI does not return an issued key in login mode.
	 */
	MUST_RETURN_KEY_IN_LOGIN_MODE,
	
	/**
	 * A bookAppointment call was received with a null bookableTimeExID.
	 */
	MISSING_BOOKABLETIMEGROUP_EXID,
	/**
	 * A bookAppointment call was received with a null bookableTime.
	 */
	MISSING_BOOKABLETIME,
	/**
	 * A bookAppointment call was received with a null timeSlot.
	 */
	MISSING_TIMESLOT,
	
	/**
	 * A method call to consume a QRcode for an eReferral was received with
	 * a null QRcode
	 */
	MISSING_ESREFERRALKEY,
	

	/**
	 * BookingAPI was unable to upload data, since the data size exceeds the server limits
	 */
	UPLOAD_LIMIT_EXCEEDED,
	/**
	 * BookingAPI is unable to perform the requested function, since it
	 * has been explicitly forbidden by the configuration.
	 */
	FUNCTION_NOT_ALLOWED,
	/**
	 * An institution was queried with a Deprecated Id that has already
	 * been replaced by newer data.
	 */
	INSTITUTION_NOT_JOINED,
	/**
	 * An HCP was queried with a Deprecated Id that has already
	 * been replaced by newer data.
	 */
	HCP_NOT_JOINED,
	/**
	 * A patient was queried with a Deprecated Id that has already
	 * been replaced by newer data.
	 */
	PATIENT_NOT_JOINED,
	/**
	 * Client is busy with an urgent task that should be terminated first
	 */
	IS_SHUTTING_DOWN,
	/**
	 * Another host instance already occupied the XMPP connection.
	 */
	ANOTHER_HOST_CONNECTED,
	/**
	 * ID of a slot with unknown calendar id.
	 */
	ILLEGAL_APPOINTMENTKEY,
	/**
	 * The provided email address is not valid.
	 */
	INVALID_EMAIL_ADDRESS,
	/**
	 * A call was received without a location ID.
	 */
	MISSING_LOCATION_ID,
	/**
	 * BookingAPI received a submission to a practice-group, but
	 * this is not allowed due to the configured institutionDirectory
	 */
	PRACTICE_GROUP_NOT_POSSIBLE,
	/**
	 * BookingAPI received a submission without an appId
	 */
	MISSING_APPID,
	/**
	 * BookingAPI received a submission with invalid parameters
	 */
	ILLEGAL_ARGUMENTS,
	/**
	 * BookingAPI has no valid platform account
	 */
	ACCOUNT_INVALID,
	/**
	 * The CDP Account of the receiver is not registered
	 */
	ACCOUNT_INACTIVE,
	/**
	 * The data in the document-container is incomplete.
	 */
	INVALID_UPLOAD_DATA,
	/**
	 * The cdp Api was called with a null featureID.
	 */
	MISSING_FEATURE_ID,
	/**
	 * The cdp Api was called with a null document.
	 */
	MISSING_DOCUMENT,
	/**
	 * The cdp Api was called with a null invoiceNumber.
	 */
	MISSING_INVOICE_NUMBER,
	/**
	 * The cdp Api was called with an invalid invoiceNumber (different to the one in the document).
	 */
	DIFFERENT_INVOICE_NUMBER,
	/**
	 * The cdp Api was called with a null invoiceDate.
	 */
	MISSING_INVOICE_DATE,
	/**
	 * The cdp Api was called with an invoiceNumber that has already been processed.
	 */
	DUPLICATE_INVOICE,
	/**
	 * The cdp Api was called with an unsupported (null or empty) featureId.
	 */
	ILLEGAL_FEATURE_ID,
	/**
	 * The cancelAppointment is called without the lifeKey.
	 */
	MISSING_LIFE_KEY,
	/**
	 * The cancelAppointment is called without emailAddress.
	 */
	MISSING_EMAIL_ADDRESS,
	/**
	 * The getAppointmentNames-call cannot be fully fullfilled, 
	 * since the supplied patient ID is unknown
	 */
	PATIENT_NOT_IDENTIFIED, 
	/**
	 * The entries from here to the end carry no descriptions. Their codes are still their
	 * ordinals, so none of them may be moved or removed.
	 */
	MEDICATIONPLAN_NOT_ALLOWED,
	ILLEGAL_FILE_FORMAT, 
	UNKNOWN_HOST, 
	CUSTOMFUNCTION_NOT_IMPLEMENTED,
	ILLEGAL_NOTIFICATION_TYPE, 
	MISSING_NOTIFICATION_CONTENT, 
	MISSING_NOTIFICATION_RECIPIENT, 
	/**
	 * An appointment was received with an invalid time value.
	 */
	ILLEGAL_TIME_RANGE,
	/**
	 * Inserting a constant anywhere above shifts the code of this entry and every later one,
	 * breaking codes already stored or transmitted.
	 */
	DUPLICATE_MDO_EXID,
	INSTITUTION_DIRECTORY_ERROR,
	INSTITUTION_ALREADY_MATCHED,
	CREATE_PROUSER_ERROR,
	EMAIL_ALREADY_EXISTS,
	USERNAME_ALREADY_EXISTS,
	MISSING_USER_NAME,
	ILLEGAL_LOGIN,
	ENROLLMENT_INSTITUTION_ERROR,
	MISSING_ARGUMENTS,
	MISSING_MDO_DATE,
	INVALID_PROUSER_ID,
	MISSING_PROUSER_ID,
	UNKNOWN_PROUSER_ID,
	UNKNOWN_APPOINTMENT_WISH,
	UPDATE_PROUSER_ERROR, 
	MISSING_PHYSICIAN,	
	ELVI_ERROR,
	USECASE_NOT_COMPLETED,
	DOUBLE_PROCESS,
	CDP_CLOUD_BRIDGE_ERROR,
	STRIPE_ACCOUNT_ERROR,
	MISSING_PAYMENT_REQUEST,
	INVALID_MOBILE_NUMBER,
	ILLEGAL_MDO_TYPE,
	/**
	 * This is the last entry. New types are appended after it so that existing codes keep their
	 * values.
	 */
	MDO_NOT_FOUND;

	/**
	 * Turns a numeric error code back into localized text. Valid codes run from 0 to
	 * values().length - 1. Anything outside that range, such as -1 or a code beyond the last
	 * entry, yields the text of UNKNOWN instead of an exception.
	 */
	public static String getDescription(int errorCode) {
		if((errorCode >= 0) && (errorCode < values().length)) {
			return values()[errorCode].getDescription();
		} else {
			return UNKNOWN.getDescription();
		}
	}

    /**
     * Passes this constant to Localizer as a Label: the "ErrorCode" bundle, the "client" package
     * and the constant name given below. Renaming a constant therefore needs the bundle entry
     * renamed too.
     */
    public String getDescription() {
        return Localizer.format(this);
    }
	
	/**
	 * All constants of this enum share one bundle.
	 */
	@Override
	public String getBundle() {
		return "ErrorCode";
	}

	/**
	 * The label is name(), not the ordinal. Text lookup therefore survives reordering, but error
	 * codes would not.
	 */
	@Override
	public String getLabel() {
		return this.name();
	}

	@Override
	public String getPackage() {
		return "client";
	}
}
