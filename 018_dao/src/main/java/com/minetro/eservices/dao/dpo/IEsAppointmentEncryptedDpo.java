/*
 * Property contract for an appointment record that builds on the encrypted record contract. It
 * adds calendar references (calendarExId, refEsCalendar), an exId, a Joda LocalDate with time
 * offset and duration, a status, owner and patient values as byte arrays, and creator, broker,
 * video and app fields. It declares only getter and setter pairs.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;

import org.joda.time.LocalDate;

public interface IEsAppointmentEncryptedDpo extends IEsEncryptedDpo {

    String getCalendarExId();

    LocalDate getDate();

    String getExId();

    String getRefEsCalendar();

    EsAppointmentStatus getStatus();

    /**
     * Offset and duration are boxed Integers, so an unset value comes back as null and unboxing it
     * to int throws NullPointerException.
     */
    Integer getTimeDuration();

    Integer getTimeOffset();

    void setCalendarExId(String calendarExId);

    void setDate(LocalDate date);

    void setExId(String exId);

    void setRefEsCalendar(String refEsCalendar);

    void setStatus(EsAppointmentStatus status);

    void setTimeDuration(Integer timeDuration);

    void setTimeOffset(Integer timeOffset);

    byte[] getOwnerIdEncrypted();

    void setOwnerIdEncrypted(byte[] ownerIdEncrypted);

    byte[] getPatientExIdHashEncrypted();

    void setPatientExIdHashEncrypted(byte[] patientExIdHashEncrypted);

    String getCreatedBy();

    void setCreatedBy(String createdBy);

    String getBrokerId();

    void setBrokerId(String brokerId);
    
    Boolean getVideoAppointment();
    void setVideoAppointment(Boolean videoAppointment);
    
    String getAppId();
    void setAppId(String appId);
}
