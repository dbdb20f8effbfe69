/*
 * Carries booking configuration data for one institution in final fields: an end date, ten lists
 * (physicians, appointment types, calendars, allowances, calendar-to-type relations, bookable time
 * groups, locations, per-type locations, opening times, patient groups) and one EsAdminSetting.
 * The institution uid goes to LifeBaseRequest through super, and this class keeps no field for it.
 * All other values are stored as given and returned by getters with no defaults, null checks or
 * copies.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;
import java.util.List;

public class SynchronizeEsBookingConfigurationRequest extends LifeBaseRequest {

	/**
	 * The until date carries the LIFE_DATE_FORMAT pattern, not the full date-time pattern used on
	 * RemotePatient. No code in this class reads the annotation.
	 */
	@LifeDateFormat(format=DateFormat.LIFE_DATE_FORMAT)
	private final Date until;
	
	/**
	 * Each list field holds the caller's reference with no copy and no null check. A null list
	 * stays null in its getter and in toString, and changes made to a list after construction are
	 * visible through this request.
	 */
	private final List<PhysicianIdentifier> physicianIdentifiers;
	
	private final List<AppointmentType> appointmentTypes;
	
	private final List<EsCalendar> esCalendars;
	
	private final List<AppointmentTypeAllowance> appointmentTypeAllowances;
	
	private final List<CalendarAppointmentTypeRelation> callendarAppointmentTypeRelations;
	
	private final List<EsBookableTimeGroup> esBookableTimeGroups;
	
	private final List<LocationIdentifier> locationIdentifiers;
	
	private final List<LocationOfAppointmentType> locationsOfAppointmentType;
	
	private final List<OpeningTime> openingTimes;

	private final List<PatientGroup> patientGroups;
	
	private final EsAdminSetting esAdminSetting;

	/**
	 * Private no-argument path that passes thirteen nulls to the public constructor: the
	 * institution uid first, then the twelve fields in parameter order. Only reflection or this
	 * class can call it. The comment beside each null names the slot it fills, because null
	 * literals match any parameter type and the compiler cannot catch a misordered one.
	 */
	private SynchronizeEsBookingConfigurationRequest() {
		this (
				null, //String vxInstitutionUid, 
				null, //Date until, 
				null, //List<PhysicianIdentifier> physicianIdentifiers, 
				null, //List<AppointmentType> appointmentTypes, 
				null, //List<EsCalendar> esCalendars, 
				null, //List<AppointmentTypeAllowance> appointmentTypeAllowances, 
				null, //List<CalendarAppointmentTypeRelation> callendarAppointmentTypeRelations, 
				null, //List<EsBookableTimeGroup> esBookableTimeGroups, 
				null, //List<LocationIdentifier> locationIdentifiers, 
				null, //List<LocationOfAppointmentType> locationsOfAppointmentType,
				null, //List<OpeningTime> openingTimes,
				null, //List<PatientGroup> patientGroups, 
				null //EsAdminSetting esAdminSetting
		);
	}

	/**
	 * The typed list parameters have distinct generic types, so swapping two typed lists fails to
	 * compile. Null arguments carry no such check.
	 */
	public SynchronizeEsBookingConfigurationRequest(final String vxInstitutionUid, final Date until,
			final List<PhysicianIdentifier> physicianIdentifiers, final List<AppointmentType> appointmentTypes,
			final List<EsCalendar> esCalendars, final List<AppointmentTypeAllowance> appointmentTypeAllowances,
			final List<CalendarAppointmentTypeRelation> callendarAppointmentTypeRelations,
			final List<EsBookableTimeGroup> esBookableTimeGroups, final List<LocationIdentifier> locationIdentifiers,
			final List<LocationOfAppointmentType> locationsOfAppointmentType, final List<OpeningTime> openingTimes,
			final List<PatientGroup> patientGroups, final EsAdminSetting esAdminSetting) {
		// The institution uid is the only value handed to the parent. It has no field here and
		// reaches toString output only through super.toString().
		super(vxInstitutionUid);
		this.until = until;
		this.physicianIdentifiers = physicianIdentifiers;
		this.appointmentTypes = appointmentTypes;
		this.esCalendars = esCalendars;
		this.appointmentTypeAllowances = appointmentTypeAllowances;
		this.callendarAppointmentTypeRelations = callendarAppointmentTypeRelations;
		this.esBookableTimeGroups = esBookableTimeGroups;
		this.locationIdentifiers = locationIdentifiers;
		this.locationsOfAppointmentType = locationsOfAppointmentType;
		this.openingTimes = openingTimes;
		this.patientGroups = patientGroups;
		this.esAdminSetting = esAdminSetting;
	}

	public Date getUntil() {
		return until;
	}

	public List<PhysicianIdentifier> getPhysicianIdentifiers() {
		return physicianIdentifiers;
	}

	public List<AppointmentType> getAppointmentTypes() {
		return appointmentTypes;
	}

	public List<EsCalendar> getEsCalendars() {
		return esCalendars;
	}

	public List<AppointmentTypeAllowance> getAppointmentTypeAllowances() {
		return appointmentTypeAllowances;
	}

	public List<CalendarAppointmentTypeRelation> getCallendarAppointmentTypeRelations() {
		return callendarAppointmentTypeRelations;
	}

	public List<EsBookableTimeGroup> getEsBookableTimeGroups() {
		return esBookableTimeGroups;
	}

	public List<LocationIdentifier> getLocationIdentifiers() {
		return locationIdentifiers;
	}

	public List<LocationOfAppointmentType> getLocationsOfAppointmentType() {
		return locationsOfAppointmentType;
	}

	public List<OpeningTime> getOpeningTimes() {
		return openingTimes;
	}

	public List<PatientGroup> getPatientGroups() {
		return patientGroups;
	}

	public EsAdminSetting getEsAdminSetting() {
		return esAdminSetting;
	}

	@Override
	public String toString() {
		// Prints the fields in declaration order followed by the parent's string. The uid
		// therefore appears only if LifeBaseRequest's own toString includes it.
		return "SynchronizeEsBookingConfigurationRequest [until=" + until + ", physicianIdentifiers="
				+ physicianIdentifiers + ", appointmentTypes=" + appointmentTypes + ", esCalendars=" + esCalendars
				+ ", appointmentTypeAllowances=" + appointmentTypeAllowances + ", callendarAppointmentTypeRelations="
				+ callendarAppointmentTypeRelations + ", esBookableTimeGroups=" + esBookableTimeGroups
				+ ", locationIdentifiers=" + locationIdentifiers + ", locationsOfAppointmentType="
				+ locationsOfAppointmentType + ", openingTimes=" + openingTimes + ", patientGroups=" + patientGroups
				+ ", esAdminSetting=" + esAdminSetting + ", super.toString()=" + super.toString() + "]";
	}
}
