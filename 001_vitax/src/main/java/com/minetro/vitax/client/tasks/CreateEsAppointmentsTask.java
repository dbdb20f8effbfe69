/*
 * Background task that turns a batch of online-appointment records into appointments for one
 * institution, accepting linked appointment wishes along the way. execute first refuses an
 * institution not enrolled in the e-services network. It then splits the input: records without a
 * wish uid go straight into the work list, and the others are mapped and keyed by wish uid. Each
 * keyed wish is looked up; one still in state NEW is accepted together with its appointment,
 * otherwise the appointment is moved back into the work list. Finally every work-list record is
 * marked ACCEPTED, records with no patient cg uid and an unknown calendar are dropped, and the
 * rest go to one SDK creation call.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.platform.AppointmentMapper;
import com.minetro.vitax.client.data.platform.PatientMapper;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public class CreateEsAppointmentsTask extends AbstractTask {

	private static final long serialVersionUID = -6105523388426488774L;
	
	private static final Logger log = LoggerFactory.getLogger(CreateEsAppointmentsTask.class);
	/**
	 * Input as given to the constructor; the records without a wish uid are the same objects that
	 * execute later sets to ACCEPTED.
	 */
	private final List<IEsAppointmentDpo> allAppointments;
	/**
	 * Keyed by wish uid, so a second input record with the same wish uid replaces the first and
	 * only the last one is processed.
	 */
	private final Map<String, Appointment> appointmentsAndWishes = new HashMap<>();
	/**
	 * Work list that execute only appends to: records without a wish uid plus fallback
	 * appointments whose wish could not be accepted.
	 */
	private List<IEsAppointmentDpo> appointments = new ArrayList<>();
	/**
	 * Default false means patients are notified, because the flag is passed inverted to the SDK
	 * creation call.
	 */
	private boolean skipPatientNotification = false;
	
	public CreateEsAppointmentsTask(UUID vxInstitutionUid,
			List<IEsAppointmentDpo> appointments) {
		super(TaskType.CREATE_ESAPPOINTMENTS, vxInstitutionUid);
		this.allAppointments = appointments;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void execute() throws Exception {
		
		OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
		
		// check if institution has joined online appointments network
		if(!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())){
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
		}
		
		// A null or empty input ends execute after the enrolment check, without any SDK call.
		if(CollectionUtils.isNotEmpty(getAllAppointments())){
			for (IEsAppointmentDpo appointment : getAllAppointments()) {
				if (StringUtils.isEmpty(appointment.getAppointmentWishUid())) {
					getAppointments().add(appointment);
				} else {
					getAppointmentsAndWishes().put(appointment.getAppointmentWishUid(),
							AppointmentMapper.mapLegacyAppointment(appointment));
				}
			}
			// Read once, before the wishes are handled, and only used as the last argument of the
			// final creation call.
			boolean hasRemoteContract = office.getEServices().hasRemoteContract();
			log.debug("hasRemoteContract =  {}", hasRemoteContract);
			if (CollectionUtils.isNotEmpty(getAppointmentsAndWishes().values())) {
				for (String wishId : getAppointmentsAndWishes().keySet()) {
					// Null when no wish matches both this id and this institution uid.
					AppointmentWish appointmentWishByFilter = findAppointmentWishByFilter(office, wishId);
					Appointment appointment = getAppointmentsAndWishes().get(wishId);
					// A null value here only arises if the mapping at insert time returned null.
					if (appointment == null) {
						log.warn("Appointment wish with uid {} will be accepted without appointment.", wishId);
					} else {
						// Runs before the wish state is checked, so the filled-in patient and
						// physician data also reach the fallback path below.
						fillMissingAppointmentData(office, wishId, appointmentWishByFilter, appointment);
					}
					// Only a wish that exists and is still NEW is accepted; any other state leaves
					// the wish untouched.
					if (appointmentWishByFilter != null
							&& appointmentWishByFilter.getState() == AppointmentWishState.NEW) {
						office.getAppointmentService().acceptAppointmentWish(wishId, appointment);
					} else {
						if (appointmentWishByFilter == null) {
							log.warn("Appointment wish with Uid {} doesn't exits!", wishId);
						} else {
							log.warn(
									"Expected an appointment wish with state {} but actually was {}. Ignore appointment wish.",
									AppointmentWishState.NEW.name(), appointmentWishByFilter.getState().name());
						}
						// The appointment is still created as a plain record so it is not lost
						// when its wish cannot be accepted.
						if (appointment != null) {
							log.debug("Create appointment and ignore appointment wish with Uid {}.", wishId);
							getAppointments().add(AppointmentMapper.mapToLegacyAppointment(appointment));
						} else {
							// With neither an acceptable wish nor appointment data, the runtime
							// exception aborts the whole task, including the SDK call for records
							// already collected.
							throw new ClientRuntimeException(ClientErrorType.MISSING_APPOINTMENTKEY,
									"Create appointment without appointment data!!");
						}
					}
				}
			}
			int ignoredAppointments = 0;
			// Local list shadowing the field; it collects the mapped appointments actually sent to
			// the SDK.
			List<Appointment> appointments = new ArrayList<>();
			for (IEsAppointmentDpo iEsAppointment : getAppointments()) {
				// Status is set on every work-list record, including those dropped below.
				iEsAppointment.setStatus(EsAppointmentStatus.ACCEPTED);
				// A record linked to a patient by cg uid is kept without any calendar check.
				if(iEsAppointment.getPatient() != null && iEsAppointment.getPatient().getCgUid() != null){
					appointments.add(AppointmentMapper.mapLegacyAppointment(iEsAppointment));
				} else {
					try {
						// Used only as an existence check; an unknown calendar drops the record,
						// while any other exception propagates and aborts the task.
						office.getEServices().getCalendar(iEsAppointment.getCalendarExId());
						appointments.add(AppointmentMapper.mapLegacyAppointment(iEsAppointment));
					} catch (ElementNotFoundException exn) {
						ignoredAppointments++;
					}
				}
			}
			if(ignoredAppointments > 0){
				log.warn("Ignoring {} appointment(s) for institution {} because they have no LIFE patient association and the calendar(s) are unknown.", ignoredAppointments, getInstitutionUid());
			}
			log.debug("Create appointments with sdk functionality.");
			// Example: skipPatientNotification false gives true for the notification argument.
			office.getEServices().processSdkAppointmentCreation(appointments, !isSkipPatientNotification(), hasRemoteContract);
		}
	}

	/**
	 * Fills gaps in the appointment in three steps: the physician name looked up by physician exId
	 * when the name is empty, the patient replaced by the full client record found by its CGM id,
	 * and the wish's patient when the appointment has none.
	 */
	private void fillMissingAppointmentData(OfficeModel office, String wishId,
			AppointmentWish appointmentWishByFilter, Appointment appointment) {
		log.debug("Appointment with exId {} and calendarExId {} will be created and appointment wish with uid {} will be accepted.",
				appointment.getExId(),
				appointment.getCalendarExId(),
				wishId);
		
		if (StringUtils.isEmpty(appointment.getPhysician()) && StringUtils.isNotEmpty(appointment.getPhysicianExId())) {
			appointment.setPhysician(office.getEServices().getPhysicianNameByExId(appointment.getPhysicianExId()));
		}

		try {
			if (appointment.getPatient() != null && StringUtils.isNotEmpty(appointment.getPatient().getCgmId())) {
				// A malformed id makes UUID.fromString throw; that, like any lookup failure, is
				// caught below and only logged, leaving the current patient in place.
				Patient patientData = ClientAPI.getPatient(getInstitutionUid(), UUID.fromString(appointment.getPatient().getCgmId()));
				if(patientData != null){
					com.jalmenex.life.shared.cdm.Patient patient = PatientMapper.mapClientPatientData(patientData);
					if(patient != null){
						// A null mapping result keeps the patient the appointment already had.
						appointment.setPatient(patient);
					}
				} else {
					log.warn("Couldn't determine patient with uid {}!", appointment.getPatient().getCgmId());
				}
			}
		} catch (Exception exn) {
			log.warn("Couldn't found patient with uid {}!", appointment.getPatient().getCgmId());
		}
		// Step two only runs for an existing patient, so this covers appointments that arrived
		// without one.
		if (appointmentWishByFilter != null && appointment.getPatient() == null && appointmentWishByFilter.getPatient() != null) {
			appointment.setPatient(appointmentWishByFilter.getPatient());
			log.info("Determine patient data with uid {} from appointmentWish!", appointment.getPatient().getCgmId());
		}
	}

	/**
	 * Returns the first wish the service reports, or null when the result is null or empty.
	 */
	private AppointmentWish findAppointmentWishByFilter(OfficeModel office, String wishId) {
		AppointmentWishFilter filter = new AppointmentWishFilter();
		filter.setIds(Collections.singletonList(wishId));
		filter.setCgmUids(Collections.singletonList(getInstitutionUid().toString()));
		Collection<AppointmentWish> appointmentWishesByFilter = office.getAppointmentService().findAppointmentWishesByFilter(
				filter, null);
		if(appointmentWishesByFilter != null && appointmentWishesByFilter.iterator().hasNext()){
			return appointmentWishesByFilter.iterator().next();
		}
		return null;
	}

	/**
	 * One record gives date, time with clock text, patient name and birthday, each part only when
	 * present; several give the count plus a resource text, for example 3 followed by that text;
	 * none gives an empty string. Any exception is swallowed and the text built so far is
	 * returned.
	 */
	public String getDescription() {
		StringBuilder description = new StringBuilder();
		try {
			ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
			if(getAllAppointments().size() == 1){
				IEsAppointmentDpo appointment = getAllAppointments().get(0);
			if(appointment.getDate() != null)
				description.append(appointment.getDate().toString("dd.MM.yyyy")).append(" ");
			if(appointment.getFrom() != null)
				description.append(appointment.getFrom().toString("HH:mm")).append(resMap.getString("CreateEsAppointmentsTask.Clock.Text"));
				if(appointment.getPatient() != null && appointment.getPatient().getFirstname() != null && appointment.getPatient().getSurname() != null){
					description.append(appointment.getPatient().getFirstname()).append(" ").append(appointment.getPatient().getSurname());
					if(appointment.getPatient().getBirthday() != null)
						description.append(" *").append(appointment.getPatient().getBirthday().toString("dd.MM.yyyy"));
				}
			} else if(getAllAppointments().size() > 1){
				description.append(getAllAppointments().size()).append(resMap.getString("CreateEsAppointmentsTask.NewAppointment.Text"));
			}
		} catch (Exception e) {

		}
		return description.toString();
	}
	
	/**
	 * Uses the inherited error description only while VxClient.isSuspendLogBlocker() is true;
	 * otherwise returns a fixed resource text.
	 */
	public String getErrorDescription() {
		if(VxClient.isSuspendLogBlocker())
			return super.getErrorDescription();
		return Application.getInstance().getContext().getResourceMap(this.getClass()).getString("CreateEsAppointmentsTask.NewAppointment.Text");
	}

	public List<IEsAppointmentDpo> getAllAppointments() {
		return allAppointments;
	}

	public void setSkipPatientNotification(boolean skipPatientNotification) {
		this.skipPatientNotification = skipPatientNotification;
	}

	public boolean isSkipPatientNotification() {
		return skipPatientNotification;
	}

	public Map<String, Appointment> getAppointmentsAndWishes() {
		return appointmentsAndWishes;
	}

	public List<IEsAppointmentDpo> getAppointments() {
		return appointments;
	}

	/**
	 * The list set here must accept add, because execute appends to it.
	 */
	public void setAppointments(List<IEsAppointmentDpo> appointments) {
		this.appointments = appointments;
	}
	
}
