/*
 * Declares the JAX-WS service endpoint interface for this service. It covers sessions; registering
 * institutions, Hcps and patients and reading their network status; uploading and importing
 * medical data; and exchanging appointments, prescription requests, consultations and booking
 * setup. Every operation returns an int and hands any further results back through
 * javax.xml.ws.Holder parameters marked Mode.OUT, so a caller creates an empty Holder, passes it
 * in and reads its value after the call. Every method except createVxSessionId, getClientVersion,
 * quit and execute takes a sessionId, which createVxSessionId yields and closeSession takes. Most
 * of the rest also take a vxInstitutionUid, which registerInstitution or joinNetworkInstitution
 * fill in. The name attributes of @WebParam fix the element names on the wire, so those names, not
 * the Java parameter names, must stay stable for existing clients.
 */
package com.minetro.vitax.client.ws.api;

import com.minetro.vitax.client.ws.api.data.Appointment;
import com.minetro.vitax.client.ws.api.data.AppointmentReceipt;
import com.minetro.vitax.client.ws.api.data.AppointmentType;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroup;
import com.minetro.vitax.client.ws.api.data.BookableTimeRelation;
import com.minetro.vitax.client.ws.api.data.CalendarAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientVersionInfo;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.client.ws.api.data.EsAdminSettings;
import com.minetro.vitax.client.ws.api.data.EsAdminUpdate;
import com.minetro.vitax.client.ws.api.data.EsCalendar;
import com.minetro.vitax.client.ws.api.data.Hcp;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.Institution;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.MedicalContent;
import com.minetro.vitax.client.ws.api.data.Message;
import com.minetro.vitax.client.ws.api.data.NetworkArguments;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.client.ws.api.data.Patient;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.Physician;
import com.minetro.vitax.client.ws.api.data.PhysicianAppointmentTypeRelation;
import com.minetro.vitax.client.ws.api.data.PrescriptionRequest;
import com.minetro.vitax.client.ws.api.data.PrescriptionRequestReceipt;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.client.ws.api.data.TimeLockSequence;

import java.util.List;
import java.util.Set;

import javax.jws.WebParam;
import javax.jws.WebParam.Mode;
import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;

/**
 * The service name and target namespace given here become the port type name and namespace seen by
 * clients, so changing either breaks clients built against them. The binding is chosen by an
 * explicit URI string rather than left to the JAX-WS default of SOAP 1.1 over HTTP.
 */
@WebService(targetNamespace = "com.minetro.vitax.client.ws.api", name = "VxPort")
@BindingType(value = "http://java.sun.com/xml/ns/jaxws/2003/05/soap/bindings/HTTP/")
public interface VxPort {

	/**
	 * Takes the id that createVxSessionId put into its holder. The shutdown flag is passed through
	 * as a plain boolean, and this interface does not define its effect.
	 */
	public int closeSession(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "shutdown", mode = Mode.IN) boolean shutdown);

	/**
	 * Opens a session. The caller passes an empty Holder and reads the new id from sessionId.value
	 * afterwards; that id is the first argument of nearly every other operation here.
	 */
	public int createVxSessionId(@WebParam(name = "systemSpecification", mode = Mode.IN) SystemSpecification systemSpecification, @WebParam(name = "sessionId", mode = Mode.OUT) Holder<String> sessionId);

	/**
	 * Takes no session, so it can be called before createVxSessionId. The version arrives in
	 * versionInfo.value.
	 */
	public int getClientVersion(@WebParam(name = "versionInfo", mode = Mode.OUT) Holder<ClientVersionInfo> versionInfo);

	/**
	 * Since operations return only an int plus their OUT values, this is the one operation here
	 * whose output is an ErrorObject; it is scoped to one sessionId.
	 */
	public int getLastError(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "errorObject", mode = Mode.OUT) Holder<ErrorObject> errorObject);

	/**
	 * Takes no arguments at all, not even a session id, so nothing in its signature scopes it to
	 * one session.
	 */
	public int quit();

	/**
	 * Generic entry point: the operation is named by the method string, its arguments are a String
	 * array, and the answer comes back as one string in result.value. Nothing here types or checks
	 * the method name or the argument count, so caller and implementation must agree on both. It
	 * takes no session id.
	 */
	public int execute(@WebParam(name = "method", mode = Mode.IN) String method, @WebParam(name = "params", mode = Mode.IN) String[] params,
			@WebParam(name = "result", mode = Mode.OUT) Holder<String> result);

	/**
	 * Looks up NetworkInfo by provider and module name; getNetworkInfoByModuleId takes a module id
	 * where this takes a name. The second parameter's wire name is provider here but
	 * moduleProvider in the sibling, and callers building raw requests must use the right one.
	 */
	public int getNetworkInfo(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "provider", mode = Mode.IN) String provider,
			@WebParam(name = "moduleName", mode = Mode.IN) String moduleName, @WebParam(name = "networkInfo", mode = Mode.OUT) Holder<NetworkInfo> networkInfo);

	public int getNetworkInfoByModuleId(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "moduleProvider", mode = Mode.IN) String moduleProvider,
			@WebParam(name = "moduleId", mode = Mode.IN) String moduleId, @WebParam(name = "networkInfo", mode = Mode.OUT) Holder<NetworkInfo> networkInfo);

	/**
	 * Deprecated registration that yields a vxInstitutionUid and a vxInstitutionNumber through two
	 * holders. joinNetworkInstitution fills the same two holders but also takes a netId.
	 */
	@Deprecated
	public int registerInstitution(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "institution", mode = Mode.IN) Institution institution,
			@WebParam(name = "vxInstitutionUid", mode = Mode.OUT) Holder<String> vxInstitutionUid, @WebParam(name = "vxInstitutionNumber", mode = Mode.OUT) Holder<String> vxInstitutionNumber);

	/**
	 * Registers the institution into the network named by netId and fills vxInstitutionUid and
	 * vxInstitutionNumber. The institutionKey holder is always part of the signature, so callers
	 * must pass a Holder even when returnInstitutionKey is false. Its out element name matches the
	 * institutionKey input of loginInstitution.
	 */
	public int joinNetworkInstitution(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "institution", mode = Mode.IN) Institution institution,
			@WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "returnInstitutionKey", mode = Mode.IN) boolean returnInstitutionKey,
			@WebParam(name = "vxInstitutionUid", mode = Mode.OUT) Holder<String> vxInstitutionUid, @WebParam(name = "vxInstitutionNumber", mode = Mode.OUT) Holder<String> vxInstitutionNumber,
			@WebParam(name = "institutionKey", mode = Mode.OUT) Holder<String> institutionKey);

	/**
	 * activated is a boxed Boolean. Unboxing activated.value directly throws NullPointerException
	 * if the holder was left unset, so check it for null first.
	 */
	public int activateInstitution(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "activated", mode = Mode.OUT) Holder<Boolean> activated);

	/**
	 * Deprecated. joinNetworkHcp takes the same session, institution uid and Hcp plus a netId, and
	 * fills the same vxHcpUid and vxHcpNumber holders.
	 */
	@Deprecated
	public int registerHcp(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid, @WebParam(name = "hcp", mode = Mode.IN) Hcp hcp, @WebParam(name = "vxHcpUid", mode = Mode.OUT) Holder<String> vxHcpUid,
			@WebParam(name = "vxHcpNumber", mode = Mode.OUT) Holder<String> vxHcpNumber);

	/**
	 * Places the Hcp under the institution given by vxInstitutionUid and the network given by
	 * netId. The vxHcpUid it yields is the id that enrollPatient, the upload calls and the Hcp
	 * status calls take.
	 */
	public int joinNetworkHcp(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "hcp", mode = Mode.IN) Hcp hcp, @WebParam(name = "vxHcpUid", mode = Mode.OUT) Holder<String> vxHcpUid,
			@WebParam(name = "vxHcpNumber", mode = Mode.OUT) Holder<String> vxHcpNumber);

	/**
	 * Deprecated counterpart of enrollPatient, which additionally takes a vxHcpUid and a netId.
	 * Both fill vxPatientUid and vxPatientNumber.
	 */
	@Deprecated
	public int registerPatient(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "patient", mode = Mode.IN) Patient patient, @WebParam(name = "vxPatientUid", mode = Mode.OUT) Holder<String> vxPatientUid,
			@WebParam(name = "vxPatientNumber", mode = Mode.OUT) Holder<String> vxPatientNumber);

	/**
	 * Enrolls a patient into one network through a given institution and Hcp.
	 * getPatientEnrollments reads back a set of netIds for the same institution and patient pair.
	 */
	public int enrollPatient(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "patient", mode = Mode.IN) Patient patient,
			@WebParam(name = "vxPatientUid", mode = Mode.OUT) Holder<String> vxPatientUid, @WebParam(name = "vxPatientNumber", mode = Mode.OUT) Holder<String> vxPatientNumber);

	/**
	 * The result is a Set, so a netId cannot appear twice and no order is implied.
	 */
	public int getPatientEnrollments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netIds", mode = Mode.OUT) Holder<Set<String>> netIds);

	/**
	 * Status is asked for one netId at a time. The Set from getPatientEnrollments supplies the
	 * candidate ids for a loop over networks.
	 */
	public int getPatientNetworkStatus(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "patientNetworkStatus", mode = Mode.OUT) Holder<PatientNetworkStatus> patientNetworkStatus);

	/**
	 * Unlike updateHcp and updatePatient, this takes no separate vxInstitutionUid, so the
	 * institution to update must be identifiable from the Institution object itself.
	 */
	public int updateInstitution(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "institution", mode = Mode.IN) Institution institution);

	/**
	 * Updates an Hcp under the institution given by vxInstitutionUid. It takes no netId.
	 */
	public int updateHcp(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "hcp", mode = Mode.IN) Hcp hcp);

	/**
	 * Deprecated. It takes the same institution uid and Patient object shape that registerPatient
	 * and enrollPatient take.
	 */
	@Deprecated
	public int updatePatient(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "patient", mode = Mode.IN) Patient patient);

	/**
	 * Yields a vxPatientUid in the holder. That id is the one getPatientInfo, showHealthRecord and
	 * the upload calls take. aisVxPatientUid and patientRelation are plain strings that this
	 * interface does not constrain.
	 */
	public int readCard(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "aisVxPatientUid", mode = Mode.IN) String aisVxPatientUid,
			@WebParam(name = "patientRelation", mode = Mode.IN) String patientRelation, @WebParam(name = "vxPatientUid", mode = Mode.OUT) Holder<String> vxPatientUid);

	/**
	 * Fills patient.value for the given pair of institution and patient ids.
	 */
	public int getPatientInfo(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "patient", mode = Mode.OUT) Holder<Patient> patient);

	/**
	 * Requests content in the format named by foreignContentFormat and returns it as
	 * MedicalContent. importMedicalData returns the same type but also narrows the result by
	 * categories and a date range.
	 */
	public int showHealthRecord(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "foreignContentFormat", mode = Mode.IN) String foreignContentFormat, @WebParam(name = "foreignMedicalContent", mode = Mode.OUT) Holder<MedicalContent> foreignMedicalContent);

	/**
	 * Sends MedicalContent for one patient of one Hcp into one network. completeMedicalData and
	 * showConfirmation are plain flags passed through unchanged. isUploadAllowed takes the same
	 * five ids.
	 */
	public int uploadMedicalData(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid,
			@WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "medicalContent", mode = Mode.IN) MedicalContent medicalContent,
			@WebParam(name = "completeMedicalData", mode = Mode.IN) boolean completeMedicalData, @WebParam(name = "showConfirmation", mode = Mode.IN) boolean showConfirmation,
			@WebParam(name = "networkArguments", mode = Mode.IN) NetworkArguments networkArguments);

	/**
	 * Has the same parameters as uploadMedicalData, except that the content is named by the
	 * uploadBdtPath string. Only the path text crosses the call, not the file's bytes.
	 */
	public int uploadBDT(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "uploadBdtPath", mode = Mode.IN) String uploadBdtPath, @WebParam(name = "completeMedicalData", mode = Mode.IN) boolean completeMedicalData,
			@WebParam(name = "showConfirmation", mode = Mode.IN) boolean showConfirmation, @WebParam(name = "networkArguments", mode = Mode.IN) NetworkArguments networkArguments);

	/**
	 * Returns a count only, in a boxed Integer holder. The matching deprecated showSignOrders also
	 * takes an Hcp id.
	 */
	public int getSignOrderCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "signOrderCount", mode = Mode.OUT) Holder<Integer> signOrderCount);

	@Deprecated
	public int showSignOrders(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid);

	/**
	 * Returns a count of dispatch orders for one institution. showDispatchOrders takes the same
	 * two ids and returns only the int.
	 */
	public int getDispatchOrderCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "dispatchOrderCount", mode = Mode.OUT) Holder<Integer> dispatchOrderCount);

	public int showDispatchOrders(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid);

	/**
	 * body and subject go in as plain strings. threadId is supplied by the caller, and no
	 * operation here generates one.
	 */
	public int sendPatientMessage(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "body", mode = Mode.IN) String body,
			@WebParam(name = "subject", mode = Mode.IN) String subject, @WebParam(name = "threadId", mode = Mode.IN) String threadId);

	/**
	 * Returns only the int; no configuration data comes back through this signature.
	 */
	public int editConfiguration(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid);

	/**
	 * Takes exactly the five ids that uploadMedicalData and uploadBDT take and fills a boxed
	 * Boolean, so check it for null before unboxing.
	 */
	public int isUploadAllowed(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "allowed", mode = Mode.OUT) Holder<Boolean> allowed);

	/**
	 * Deprecated. getInstitutionNetworkStatus adds a netId and returns an InstitutionNetworkStatus
	 * instead of a Boolean.
	 */
	@Deprecated
	public int isInstitutionActivated(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "activated", mode = Mode.OUT) Holder<Boolean> activated);

	public int getInstitutionNetworkStatus(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "netId", mode = Mode.IN) String netId, @WebParam(name = "institutionNetworkStatus", mode = Mode.OUT) Holder<InstitutionNetworkStatus> institutionNetworkStatus);

	/**
	 * Deprecated. getHcpNetworkStatus adds a netId and returns an HcpNetworkStatus instead of a
	 * Boolean.
	 */
	@Deprecated
	public int isHcpActivated(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "activated", mode = Mode.OUT) Holder<Boolean> activated);

	public int getHcpNetworkStatus(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "hcpNetworkStatus", mode = Mode.OUT) Holder<HcpNetworkStatus> hcpNetworkStatus);

	/**
	 * Narrows the returned content by a Set of CategoryType and by beginDate and endDate. These
	 * dates are plain strings, so their format is a contract between caller and implementation
	 * that this interface does not enforce.
	 */
	public int importMedicalData(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxHcpUid", mode = Mode.IN) String vxHcpUid, @WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "netId", mode = Mode.IN) String netId,
			@WebParam(name = "categories", mode = Mode.IN) Set<CategoryType> categories, @WebParam(name = "beginDate", mode = Mode.IN) String beginDate, @WebParam(name = "endDate", mode = Mode.IN) String endDate,
			@WebParam(name = "foreignContentFormat", mode = Mode.IN) String foreignContentFormat, @WebParam(name = "foreignMedicalContent", mode = Mode.OUT) Holder<MedicalContent> foreignMedicalContent);

	// Appointments
	public int synchronizeEsCalendar(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid, @WebParam(name = "calendarId", mode = Mode.IN) String calendarId,
			@WebParam(name = "from", mode = Mode.IN) String timestampFrom, @WebParam(name = "until", mode = Mode.IN) String timestampTo, @WebParam(name = "appointments", mode = Mode.IN) List<Appointment> appointmentsList,
			@WebParam(name = "rcAppointments", mode = Mode.OUT) Holder<List<Appointment>> appointments);

	/**
	 * Lists pending appointments for one calendarId. getEsPendingAppointmentCount takes the same
	 * three ids and returns just the count.
	 */
	public int getEsPendingAppointments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "calendarId", mode = Mode.IN) String calendarId, @WebParam(name = "appointments", mode = Mode.OUT) Holder<List<Appointment>> appointments);

	/**
	 * The Java name is count but the wire name is appointmentCount. Renaming the Java parameter is
	 * harmless, but changing the annotation name breaks existing clients.
	 */
	public int getEsPendingAppointmentCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "calendarId", mode = Mode.IN) String calendarId, @WebParam(name = "appointmentCount", mode = Mode.OUT) Holder<Integer> count);

	/**
	 * Single-receipt form of acceptEsAppointments. The Java parameter is named in the plural, but
	 * the wire element is appointmentReceipt.
	 */
	public int acceptEsAppointment(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointmentReceipt", mode = Mode.IN) AppointmentReceipt appointmentReceipts);

	/**
	 * Takes a list of the same receipts, under the plural wire name appointmentReceipts.
	 */
	public int acceptEsAppointments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointmentReceipts", mode = Mode.IN) List<AppointmentReceipt> appointmentReceipts);

	/**
	 * Single-receipt form of rejectEsAppointments, with the same singular wire name as
	 * acceptEsAppointment.
	 */
	public int rejectEsAppointment(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointmentReceipt", mode = Mode.IN) AppointmentReceipt appointmentReceipts);

	public int rejectEsAppointments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointmentReceipts", mode = Mode.IN) List<AppointmentReceipt> appointmentReceipts);

	/**
	 * Creates one appointment and yields its id in appointmentUid. createEsAppointments returns a
	 * list of AppointmentReceipt instead, which is the type the accept, reject and adjust calls
	 * take.
	 */
	public int createEsAppointment(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointment", mode = Mode.IN) Appointment appointment, @WebParam(name = "appointmentUid", mode = Mode.OUT) Holder<String> appointmentUid);

	/**
	 * Takes a list of appointments and returns one list of receipts through the holder.
	 */
	public int createEsAppointments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "appointments", mode = Mode.IN) List<Appointment> appointments,
			@WebParam(name = "appointmentReceipts", mode = Mode.OUT) Holder<List<AppointmentReceipt>> appointmentReceipts);

	/**
	 * The window bounds are strings, as in synchronizeEsCalendar. The Java names end in String,
	 * but the wire names are from and until.
	 */
	public int getEsScheduledAppointments(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "calendarId", mode = Mode.IN) String calendarId, @WebParam(name = "from", mode = Mode.IN) String timestampFromString, @WebParam(name = "until", mode = Mode.IN) String timestampUntilString,
			@WebParam(name = "appointments", mode = Mode.OUT) Holder<List<Appointment>> appointments);

	/**
	 * The existing appointment is given by its AppointmentReceipt, and the new state by a full
	 * Appointment object.
	 */
	public int adjustEsAppointment(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "originalAppointmentReceipt", mode = Mode.IN) AppointmentReceipt originalAppointmentReceipt, @WebParam(name = "adjustedAppointment", mode = Mode.IN) Appointment adjustedAppointment);

	/**
	 * isPatientIdentified, setPatientIdentified and undoPatientIdentified work on the same pair of
	 * institution and patient ids; only the setter also takes showConsentDialog. identified is a
	 * boxed Boolean, so check it for null.
	 */
	public int isPatientIdentified(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "identified", mode = Mode.OUT) Holder<Boolean> identified);

	/**
	 * showConsentDialog is a plain input flag; this interface defines nothing about the dialog
	 * itself.
	 */
	public int setPatientIdentified(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid, @WebParam(name = "showConsentDialog", mode = Mode.IN) boolean showConsentDialog);

	/**
	 * Takes the same two ids as setPatientIdentified and returns only the int.
	 */
	public int undoPatientIdentified(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "vxPatientUid", mode = Mode.IN) String vxPatientUid);

	/**
	 * Yields a URL string in adminUrl.value for the given institution.
	 */
	public int getEsAdminUrl(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid, @WebParam(name = "adminUrl", mode = Mode.OUT) Holder<String> adminUrl);

	// Prescriptions
	public int getEsPendingPrescriptionRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "prescriptionRequests", mode = Mode.OUT) Holder<List<PrescriptionRequest>> prescriptionRequests);

	/**
	 * The holder's Java name is prescriptionRequests although it carries a count; the wire name
	 * prescriptionRequestCount is the one clients see.
	 */
	public int getEsPendingPrescriptionRequestCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "prescriptionRequestCount", mode = Mode.OUT) Holder<Integer> prescriptionRequests);

	/**
	 * acceptEsPrescriptionRequests, rejectEsPrescriptionRequests and processEsPrescriptionRequests
	 * all take the same List of PrescriptionRequestReceipt under the same wire name, and the
	 * interface fixes no order among them.
	 */
	public int acceptEsPrescriptionRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "prescriptionRequestReceipts", mode = Mode.IN) List<PrescriptionRequestReceipt> prescriptionRequests);

	public int rejectEsPrescriptionRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "prescriptionRequestReceipts", mode = Mode.IN) List<PrescriptionRequestReceipt> prescriptionRequests);

	public int processEsPrescriptionRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "prescriptionRequestReceipts", mode = Mode.IN) List<PrescriptionRequestReceipt> prescriptionRequests);

	// Consultations
	public int showEsConsultationClient(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "rcConsultationMessages", mode = Mode.OUT) Holder<List<Message>> consultations);

	/**
	 * Count counterpart of getEsConsultationPendingRequests. getEsAllPendingRequestCount returns
	 * this count together with the appointment and prescription counts.
	 */
	public int getEsConsultationPendingRequestCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "pendingRequestCount", mode = Mode.OUT) Holder<Integer> pendingRequestCount);

	/**
	 * Pending requests come back as Message objects under the wire name rcConsultationRequests,
	 * the same element type that showEsConsultationClient returns.
	 */
	public int getEsConsultationPendingRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "rcConsultationRequests", mode = Mode.OUT) Holder<List<Message>> consultationRequests);

	/**
	 * Messages are named by plain id strings in a list. resetFinishedEsConsultationRequests takes
	 * the same list shape under the same wire name.
	 */
	public int finishEsConsultationRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "messageIds", mode = Mode.IN) List<String> messageIds);

	/**
	 * Takes the same messageIds list as finishEsConsultationRequests.
	 */
	public int resetFinishedEsConsultationRequests(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "messageIds", mode = Mode.IN) List<String> messageIds);

	// TimeLockSequence
	public int createEsTimeLockSequences(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "from", mode = Mode.IN) String timestampFrom, @WebParam(name = "until", mode = Mode.IN) String timestampUntil,
			@WebParam(name = "timeLockSequences", mode = Mode.IN) List<TimeLockSequence> timeLockSequences);

	// Booking
	public int synchronizeEsBookingConfiguration(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "until", mode = Mode.IN) String until, @WebParam(name = "physicians", mode = Mode.IN) List<Physician> physicians,
			@WebParam(name = "appointmentTypes", mode = Mode.IN) List<AppointmentType> appointmentTypes, @WebParam(name = "calendars", mode = Mode.IN) List<EsCalendar> calendars,
			@WebParam(name = "physicianAppointmentTypeRelations", mode = Mode.IN) List<PhysicianAppointmentTypeRelation> physicianAppointmentTypeRelations,
			@WebParam(name = "calendarAppointmentTypeRelations", mode = Mode.IN) List<CalendarAppointmentTypeRelation> calendarAppointmentTypeRelations,
			@WebParam(name = "bookableTimeGroups", mode = Mode.IN) List<BookableTimeGroup> bookableTimeGroups, @WebParam(name = "bookableTimeRelations", mode = Mode.IN) List<BookableTimeRelation> bookableTimeRelations,
			@WebParam(name = "adminSettings", mode = Mode.IN) EsAdminSettings adminSettings);

	// Testing
	public int performanceTest(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "counter", mode = Mode.IN) Integer counter);

	/**
	 * Returns three counts in one call, each in its own boxed Integer holder. calendarId matches
	 * the extra argument of getEsPendingAppointmentCount; the separate consultation and
	 * prescription count calls take no calendar id.
	 */
	public int getEsAllPendingRequestCount(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "calendarId", mode = Mode.IN) String calendarId, @WebParam(name = "appointmentsRequestCount", mode = Mode.OUT) Holder<Integer> appointmentsRequestCount,
			@WebParam(name = "consultationRequestCount", mode = Mode.OUT) Holder<Integer> consultationRequestCount, @WebParam(name = "prescriptionRequestCount", mode = Mode.OUT) Holder<Integer> prescriptionRequestCount);

	public int loginInstitution(@WebParam(name = "sessionId") String sessionId, @WebParam(name = "vxInstitutionUid") String vxInstitutionUid, @WebParam(name = "institutionKey") String institutionKey);

	/**
	 * Applies a list of EsAdminUpdate to one institution. synchronizeEsBookingConfiguration takes
	 * a whole EsAdminSettings instead.
	 */
	public int updateAdminSettings(@WebParam(name = "sessionId", mode = Mode.IN) String sessionId, @WebParam(name = "vxInstitutionUid", mode = Mode.IN) String vxInstitutionUid,
			@WebParam(name = "adminUpdateData", mode = Mode.IN) List<EsAdminUpdate> adminUpdateData);

}
