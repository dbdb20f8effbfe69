/*
 * Applies one target status, accept or reject, to a batch of e-service appointment orders. execute
 * groups the orders by institution, checks that each institution is enrolled in the e-services
 * network, and passes each group to determineAppointmentProcess. That method loads the stored
 * appointment, checks its version, skips it if it already has the target status, copies notes and
 * ids onto it, and hands all gathered appointments to processSdkAppointments in one call. When the
 * task has no institution uid, splitByInstitution finds each order's institution first.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.BadReferenceException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to accept or reject an appointment order from the patient.
 * 
 */
public class ProcessEsAppointmentsTask extends AbstractTask {

	private static final long serialVersionUID = 5713865466033981422L;

	private static final Logger log = LoggerFactory.getLogger(ProcessEsAppointmentsTask.class);

	private final List<IEsAppointmentDpo> appointments;
	/**
	 * Target status for every appointment in the batch; only REJECTED changes how lookup failures
	 * are handled, and only ACCEPTED chooses the confirm texts in getDescription.
	 */
	private final EsAppointmentStatus status;
	private final boolean skipNotification;

	public ProcessEsAppointmentsTask(final UUID vxInstitutionUid, final List<IEsAppointmentDpo> appointments, final EsAppointmentStatus status, final boolean skipNotification) {
		super(TaskType.PROCESS_ESAPPOINTMENTS, vxInstitutionUid);
		this.appointments = appointments;
		this.status = status;
		this.skipNotification = skipNotification;
	}
	
	/**
	 * Accept or reject appointments.
	 */
	@Override
	public void execute() throws Exception {
		Map<UUID, List<IEsAppointmentDpo>> appointmentsPerInstitution = new HashMap<UUID, List<IEsAppointmentDpo>>();
		// With no institution uid each order is resolved on its own and may belong to a different
		// institution; otherwise the whole list is used as is under the task's institution.
		if (this.getInstitutionUid() == null) {
			appointmentsPerInstitution = splitByInstitution(getAppointments());
		} else {
			appointmentsPerInstitution.put(this.getInstitutionUid(), this.getAppointments());
		}
		for (UUID institutionUid : appointmentsPerInstitution.keySet()) {
			OfficeModel office = OfficeModel.getInstance(institutionUid, false);
			// check if center is joined to eservices
			if (!office.getEServices().isParticipantEnrolledInNetwork(institutionUid, NetworkType.ESERVICES.getNetId())) {
				// Throwing here stops the loop, so institutions already handled stay processed
				// while the rest are not; HashMap order decides which ones those are.
				throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, institutionUid.toString());
			}
			// A remote contract forces patient data to be kept when the group is processed.
			final boolean forceKeepPatientData = office.getEServices().hasRemoteContract() ? true : false;
			log.debug("forceKeepPatientData = {}", forceKeepPatientData);
			// reflect the appointment status change
			determineAppointmentProcess(office, appointmentsPerInstitution.get(institutionUid), forceKeepPatientData, isSkipNotification());
		}
	}

	/**
	 * Determines the process for the sdk appointments.
	 * 
	 * @param officeModel
	 *            The office of the organization
	 */
	private void determineAppointmentProcess(final OfficeModel officeModel, final List<IEsAppointmentDpo> appointments, final boolean forceKeepPatientData, final boolean skipNotifications) {
		// Collects only the appointments that need a change, so the group goes to the service in a
		// single call.
		List<Appointment> sdkAppointments = new ArrayList<Appointment>();
		for (IEsAppointmentDpo esAppointment : appointments) {
			try {
				Appointment appointment = officeModel.getEServices().findAppointment(esAppointment.getUid(), esAppointment.getExId(), esAppointment.getCalendarExId());
				// A version mismatch throws BadConditionException, which the catch below logs,
				// skipping only this appointment.
				checkObjectId(esAppointment, appointment.getObjVersion(), appointment.getStatus().name());
				if (!statusAlreadySet(getStatus().name(), appointment.getStatus().name())) {
					log.trace("Process appointment with appId {}.", appointment.getAppId());
					appointment.setInstitutionNote(esAppointment.getInstitutionNote());
					appointment.setInternalNote(esAppointment.getInternalNote());
					// The physician name is filled in from the physician exId only when the name
					// is empty and an exId exists.
					if (StringUtils.isEmpty(appointment.getPhysician()) && StringUtils.isNotEmpty(appointment.getPhysicianExId())) {
						appointment.setPhysician(officeModel.getEServices().getPhysicianNameByExId(appointment.getPhysicianExId()));
					}
					// Ids from the order replace the stored ones only when they are non-empty, so
					// an empty value never clears a stored id.
					if (StringUtils.isNotEmpty(esAppointment.getExId())) {
						appointment.setExId(esAppointment.getExId());
					}
					if (StringUtils.isNotEmpty(esAppointment.getPatientExId())) {
						appointment.setPatientExId(esAppointment.getPatientExId());
					}
					sdkAppointments.add(appointment);
				}
			} catch (ElementNotFoundException e) {
				// A lookup failure only logs a warning during a rejection, but during an
				// acceptance it becomes a BadReferenceException that ends the task.
				if (this.getStatus() == EsAppointmentStatus.REJECTED) {
					log.warn("Failed to reject appointment! {}", e.getLocalizedMessage());
				} else {
					throw new BadReferenceException(e.getMessage(), e);
				}
			} catch (BadConditionException exn) {
				if (this.getStatus() == EsAppointmentStatus.REJECTED) {
					log.warn("Failed to reject appointment", exn);
				} else {
					log.warn("Failed to accept appointment", exn);
				}
			}
		}
		// If every appointment was skipped or already had the status, the service is not called at
		// all.
		if (CollectionUtils.isNotEmpty(sdkAppointments)) {
			log.debug("Process appointments with sdk functionality.");
			officeModel.getEServices().processSdkAppointments(sdkAppointments, this.getStatus(), forceKeepPatientData, skipNotifications);
		}
	}
	
	/**
	 * Check if the appointment is already in ordered status. If an
	 * appointment order is already in desired status no changes has to be
	 * performed.
	 * 
	 * @param status
	 *            - desired status.
	 * @param dbStatus
	 *            - appointment status in the database.
	 * @return True if status is already set, otherwise false
	 */
	private boolean statusAlreadySet(final String status, final String dbStatus) {
		// Compares enum names ignoring case, so "ACCEPTED" against a stored "accepted" counts as
		// already set.
		if (StringUtils.equalsIgnoreCase(status, dbStatus)) {
			log.info("Ignore this appointment order because the appointment has already the status = {}.", this.getStatus());
			return true;
		}
		return false;
	}
	
	/**
	 * Check if objVersion from database is the same as the one normally the
	 * remote server has set. If the objVersion in the esAppointment is empty
	 * no check is done.
	 */
	private void checkObjectId(IEsAppointmentDpo esAppointment, Integer objId, String dbStatus) {
		// A null version in the order skips the check. Otherwise it is Integer equality: order
		// version 3 against database version 4, or against a null database version, throws.
		if (esAppointment.getObjVersion() != null && !esAppointment.getObjVersion().equals(objId)) {
			final String msg = StringTools.formatMessage("ObjVersion is different (to store {0} -> but in DB {1} ): appointmentUid: {2}  - exId: {3} - calendarExId: {4} - new status: {5} - DB status: {6}", esAppointment.getObjVersion(), objId, esAppointment.getUid(), esAppointment.getExId(),
					esAppointment.getCalendarExId(), getStatus().name(), dbStatus);
			throw new BadConditionException(msg);
		}
	}


	@Override
	public String getDescription() {
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
		String str;
		// More than one appointment selects the plural text and formats the count into it; zero or
		// one selects the singular text. Any status other than ACCEPTED uses the reject texts.
		if (CollectionUtils.size(getAppointments()) > 1) {
			String res = this.getStatus() == EsAppointmentStatus.ACCEPTED ? "AcceptEsAppointmentsTask.ConfirmAppointment.Text" : "RejectEsAppointmentsTask.RejectAppointment.Text";
			str = StringTools.formatMessage(resMap.getString(res), CollectionUtils.size(getAppointments()));
		} else {
			String res = this.getStatus() == EsAppointmentStatus.ACCEPTED ? "AcceptEsAppointmentsTask.ConfirmOneAppointment.Text" : "RejectEsAppointmentsTask.RejectOneAppointment.Text";
			str = resMap.getString(res);
		}
		return str;
	}

	/**
	 * Builds a map from institution uid to its orders, keeping list order; orders A and B on
	 * institution X and C on Y give {X: [A, B], Y: [C]}.
	 */
	private Map<UUID, List<IEsAppointmentDpo>> splitByInstitution(final List<IEsAppointmentDpo> appointments) throws Exception {
		Map<UUID, List<IEsAppointmentDpo>> appointmentsPerInstitution = new HashMap<UUID, List<IEsAppointmentDpo>>();
		OfficeModel resolver = OfficeModel.getInstance(null);
		UUID vxInstitutionUid;
		for (IEsAppointmentDpo a : appointments) {
			// An order without an appointment uid cannot be resolved, so the whole split fails
			// with MISSING_APPOINTMENTKEY.
			if (StringTools.isEmpty(a.getUid())) {
				throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY, StringTools.formatMessage("institutionUid and appointmentUid are null or empty (exId={0}, calendarExId={1})!", a.getExId(), a.getCalendarExId()));
			}
			vxInstitutionUid = null;
			try {
				String institution = resolver.getEServices().getInstitutionForAppointment(a.getUid());
				if (!StringTools.isEmpty(institution)) {
					vxInstitutionUid = UUID.fromString(institution);
				}
			} catch (Exception exn) {
				log.warn("Could not resolve appointment uid {}", a.getUid());
				// The lookup error is logged with the uid and then rethrown unchanged, so execute
				// fails.
				throw exn;
			}
			// An empty or missing institution string from the lookup leaves the uid null, which is
			// reported as ILLEGAL_APPOINTMENTKEY.
			if (vxInstitutionUid == null) {
				throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY, StringTools.formatMessage("Appointment cannot be determined with appointmentUid ({0}), exId ({1} and calendarExid ({2}))!", a.getUid(), a.getExId(), a.getCalendarExId()));
			}
			List<IEsAppointmentDpo> l = appointmentsPerInstitution.get(vxInstitutionUid);
			if (l == null) {
				l = new ArrayList<IEsAppointmentDpo>();
				appointmentsPerInstitution.put(vxInstitutionUid, l);
			}
			l.add(a);
		}
		return appointmentsPerInstitution;
	}

	public List<IEsAppointmentDpo> getAppointments() {
		return this.appointments;
	}

	public boolean isSkipNotification() {
		return this.skipNotification;
	}

	public EsAppointmentStatus getStatus() {
		return this.status;
	}

}
