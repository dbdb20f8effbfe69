/*
 * A bean for an appointment record. It adds plain fields to the inherited encrypted block: a date,
 * several ids, a calendar reference, a status, a duration and an offset, a creator, a broker, a
 * video flag, an app id, and two encrypted byte arrays. Accessors pass values straight through.
 * equals compares these fields and the inherited encrypted fields by content.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;

import org.joda.time.LocalDate;

public class EsAppointmentEncryptedDpo extends AbstractEsEncryptedDpo implements IEsAppointmentEncryptedDpo {

	private static final long serialVersionUID = 1951841629855105420L;

	private LocalDate date;
	private String exId;
	private String refEsCalendar;
	/**
	 * Exposed as the property status through getStatus and setStatus, so the inherited equals
	 * reads it under that name even though the field is named appointmentStatus.
	 */
	private EsAppointmentStatus appointmentStatus;
	/**
	 * Integer rather than int, so both this and timeOffset may be null. No unit is fixed here, and
	 * nothing derives one value from the other.
	 */
	private Integer timeDuration;
	private Integer timeOffset;
	private String calendarExId;
	/**
	 * Stored and returned without copying. The inherited equals compares this array by content.
	 */
	private byte[] ownerIdEncrypted;
	/**
	 * Stored by reference like ownerIdEncrypted, so caller writes to the array show through the
	 * getter and affect equals.
	 */
	private byte[] patientExIdHashEncrypted;
	private String createdBy;
	private String brokerId;

	/**
	 * A Boolean wrapper with three states: null, true and false. It is read through
	 * getVideoAppointment, so callers must handle null before unboxing.
	 */
	private Boolean videoAppointment;
	private String appId;

	@Override
	public void setDate(LocalDate date) {
		this.date = date;
	}

	@Override
	public LocalDate getDate() {
		return date;
	}

	@Override
	public void setExId(String exId) {
		this.exId = exId;
	}

	@Override
	public String getExId() {
		return exId;
	}

	@Override
	public void setRefEsCalendar(String refEsCalendar) {
		this.refEsCalendar = refEsCalendar;
	}

	@Override
	public String getRefEsCalendar() {
		return refEsCalendar;
	}

	@Override
	public void setStatus(EsAppointmentStatus appointmentStatus) {
		this.appointmentStatus = appointmentStatus;
	}

	@Override
	public EsAppointmentStatus getStatus() {
		return appointmentStatus;
	}

	@Override
	public void setTimeDuration(Integer timeDuration) {
		this.timeDuration = timeDuration;
	}

	@Override
	public Integer getTimeDuration() {
		return timeDuration;
	}

	@Override
	public void setTimeOffset(Integer timeOffset) {
		this.timeOffset = timeOffset;
	}

	@Override
	public Integer getTimeOffset() {
		return timeOffset;
	}

	@Override
	public String getCalendarExId() {
		return calendarExId;
	}

	@Override
	public void setCalendarExId(String value) {
		calendarExId = value;
	}

	/**
	 * @return the ownerIdEncrypted
	 */
	@Override
	public byte[] getOwnerIdEncrypted() {
		return ownerIdEncrypted;
	}

	/**
	 * @param ownerIdEncrypted the ownerIdEncrypted to set
	 */
	@Override
	public void setOwnerIdEncrypted(byte[] ownerIdEncrypted) {
		this.ownerIdEncrypted = ownerIdEncrypted;
	}

	/**
	 * @return the patientExIdHashEncrypted
	 */
	@Override
	public byte[] getPatientExIdHashEncrypted() {
		return patientExIdHashEncrypted;
	}

	/**
	 * @param patientExIdHashEncrypted the patientExIdHashEncrypted to set
	 */
	@Override
	public void setPatientExIdHashEncrypted(byte[] patientExIdHashEncrypted) {
		this.patientExIdHashEncrypted = patientExIdHashEncrypted;
	}

	@Override
	public String getCreatedBy() {
		return createdBy;
	}

	@Override
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String getBrokerId() {
		return brokerId;
	}

	@Override
	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}

	@Override
	public Boolean getVideoAppointment() {
		return videoAppointment;
	}

	@Override
	public void setVideoAppointment(Boolean videoAppointment) {
		this.videoAppointment = videoAppointment;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public void setAppId(String appId) {
		this.appId = appId;
	}

}
