/*
 * Appointment entity: an exId, a date with int timeOffset and timeDuration, an
 * EsAppointmentStatus, several byte-array fields, a calendar reference held as a String, and ids
 * for institution, app and broker.
 */
package com.minetro.eservices.dao.entity.api;

import java.sql.Timestamp;
import java.util.Date;

public interface IEsAppointment extends IEServicesEntity {

    public String getExId();

    public void setExId(String exId);

    public int getTimeDuration();

    public void setTimeDuration(int timeDuration);

    public int getTimeOffset();

    public void setTimeOffset(int timeOffset);

    public EsAppointmentStatus getStatus();

    public void setStatus(EsAppointmentStatus status);

    /**
     * This is a java.util.Date, while getIt uses java.sql.Timestamp; the two are separate
     * properties.
     */
    public Date getDate();

    public void setDate(Date date);

    public byte[] getCKeyInstitution();

    public void setCKeyInstitution(byte[] cKeyInstitution);

    public byte[] getCKeyPatient();

    public void setCKeyPatient(byte[] cKeyPatient);

    public byte[] getCPayload();

    public void setCPayload(byte[] cPayload);

    public byte[] getPseudo();

    public void setPseudo(byte[] pseudo);

    /**
     * The calendar is held as a String id, not an IEsCalendar object as in IEsAppointmentType, so
     * reaching the calendar needs a separate lookup.
     */
    public void setRefEsCalendar(String refEsCalendar);

    public String getRefEsCalendar();

    public void setInstitutionCgUid(String institutionCgUid);

    public String getInstitutionCgUid();

    public Timestamp getIt();

    public void setIt(Timestamp it);

    public byte[] getCsymKeyInstitution();

    public void setCsymKeyInstitution(byte[] csymKeyInstitution);

    public byte[] getCsymKeyPatient();

    public void setCsymKeyPatient(byte[] csymKeyPatient);

    public String getPayloadEncoding();

    public void setPayloadEncoding(String payloadEncoding);

    public String getAppId();

    public void setAppId(String appId);

    public byte[] getOwnerIdEncrypted();

    public void setOwnerIdEncrypted(byte[] ownerIdEncrypted);

    public byte[] getPatientExIdHashEncrypted();

    public void setPatientExIdHashEncrypted(byte[] patientExIdHashEncrypted);

    public String getBrokerId();

    public void setBrokerId(String brokerId);

    /**
     * A boxed Boolean, so it may be null, unlike IEsAppointmentType's primitive boolean; check for
     * null before unboxing.
     */
    public Boolean getVideoAppointment();

    public void setVideoAppointment(Boolean videoAppointment);

}
