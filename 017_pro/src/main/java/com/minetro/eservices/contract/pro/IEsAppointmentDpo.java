/*
 * Declares the read-and-write contract for one appointment on top of IEsEntityRelatedDpo: a
 * calendar date with from, until and patient times, a status, the patient and a third person as
 * IEsPatientProDpo values, three kinds of notes, two kinds of reminders, and a set of ExId and id
 * strings. Every property is a plain get/set pair, and the contract ties no two of them together,
 * so callers may set them in any order. Several values come in pairs, such as physician and
 * physicianExId, type and typeExId, patient and patientExId, location and locationExId, and each
 * half of a pair is set on its own.
 */
package com.minetro.eservices.contract.pro;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.medical.Reminder;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public interface IEsAppointmentDpo
extends IEsEntityRelatedDpo
{
 // LocalTime -------------------------------------------------------------------

 LocalTime getPatientTime();

 /**
  * A time of day with no date attached; the calendar day comes only from the date property.
  */
 void setPatientTime(LocalTime time);

 // byte[] (pseudo) -------------------------------------------------------------

 byte[] getPseudo();

 /**
  * Takes the pseudo value as a raw byte array; the contract fixes neither its length nor its
  * content.
  */
 void setPseudo(byte[] pseudo);

 // LocalDate -------------------------------------------------------------------

 LocalDate getDate();

 void setDate(LocalDate value);

 // LocalTime -------------------------------------------------------------------

 LocalTime getFrom();

 /**
  * The start and end are set through separate calls, and the contract sets no order between from
  * and until.
  */
 void setFrom(LocalTime value);

 LocalTime getUntil();

 void setUntil(LocalTime value);

 // String ----------------------------------------------------------------------

 String getExId();

 void setExId(String value);

 EsAppointmentStatus getStatus();

 void setStatus(EsAppointmentStatus value);

 String getPhysician();

 void setPhysician(String value);

 String getType();

 void setType(String value);

 // IEsPatientProDpo ------------------------------------------------------------

 IEsPatientProDpo getPatient();

 /**
  * The patient object and patientExId are separate properties; setting one does not change the
  * other.
  */
 void setPatient(IEsPatientProDpo value);

 String getPatientExId();

 void setPatientExId(String value);

 // String ----------------------------------------------------------------------

 String getNote();

 void setNote(String value);

 String getInternalNote();

 void setInternalNote(String value);

 String getInstitutionNote();

 void setInstitutionNote(String value);

 // String ----------------------------------------------------------------------

 String getCalendarExId();

 void setCalendarExId(String calendarExId);

 // String ----------------------------------------------------------------------

 String getProposalExId();

 void setProposalExId(String proposalExId);

 String getPhysicianExId();

 void setPhysicianExId(String physicianExId);

 String getTypeExId();

 void setTypeExId(String typeExId);

 /**
  * Reminders exist in two forms side by side: a map from UUID to the imported Reminder type, and a
  * plain collection of the fully qualified appointment Reminder type. Nothing in this contract
  * keeps the two in step.
  */
 Map<UUID, Reminder> getReminders();

 void setReminders(Map<UUID, Reminder> reminders);

 Collection<com.jalmenex.life.client.data.appointment.Reminder> getExtendedReminders();

 void setExtendedReminders(Collection<com.jalmenex.life.client.data.appointment.Reminder> extendedReminders);

 IEsPatientProDpo getThirdPerson();

 /**
  * Uses the same patient type as getPatient but is a separate property, so it may hold a different
  * person or none.
  */
 void setThirdPerson(IEsPatientProDpo ip);

 String getLocation();

 void setLocation(String location);

 String getLocationExId();

 void setLocationExId(String value);

 String getOwnerId();

 void setOwnerId(String value);

 String getCreatedBy();

 void setCreatedBy(String value);

 String getBrokerId();

 void setBrokerId(String value);

 /**
  * Boxed Boolean rather than boolean, so null is a third value that is not the same as false.
  */
 Boolean getVideoAppointment();

 void setVideoAppointment(Boolean value);

 // String ----------------------------------------------------------------------

 String getAppointmentWishUid();

 void setAppointmentWishUid(String value);

 String getAppId();

 void setAppId(String value);
}
