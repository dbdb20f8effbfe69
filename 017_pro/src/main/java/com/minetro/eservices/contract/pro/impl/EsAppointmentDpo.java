/*
 * Holds one appointment as plain fields behind the IEsAppointmentDpo accessors and takes its
 * entity-related part from AbstractEsEntityRelatedDpo. Every getter returns its field and every
 * setter overwrites it, with no checks, conversion or copying, so the object only carries values
 * that callers fill in and read back. All fields start as null. Nothing links paired values such
 * as patient and patientExId, or from and until, so keeping them consistent is up to whoever fills
 * the object.
 */
package com.minetro.eservices.contract.pro.impl;

import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.medical.Reminder;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class EsAppointmentDpo
extends AbstractEsEntityRelatedDpo
implements IEsAppointmentDpo
{
 // Static ----------------------------------------------------------------------------

 private static final long serialVersionUID = -8139997547792078661L;

 // Attributes ------------------------------------------------------------------------

 // String
 private String                                      calendarExId;
 private String                                      proposalExId;
 
 // LocalDate
 private LocalDate                                   date;

 // String
 private String                                      exId;

 // LocalTime
 private LocalTime                                   from;

 // String
 private String                                      note;
 
 private String                                      internalNote;
 
 private String                                      institutionNote;
 
 // IEsPatientProDpo
 private IEsPatientProDpo                            patient;
 
 /**
  * Kept separate from patient; no setter derives one of these from the other.
  */
 private String                                      patientExId;

 // String
 private String                                      physician;
 private String                                      physicianExId;

 // EsAppointmentStatus
 private EsAppointmentStatus                         status;

 // String
 private String                                      type;
 private String                                      typeExId;

 // LocalTime
 private LocalTime                                   until;
 
 /**
  * A third time of day besides from and until; like them it has no date, which comes only from the
  * date field.
  */
 private LocalTime                                   patientTime;
 
 /**
  * Stored by reference: setPseudo keeps the caller's array and getPseudo hands back that same
  * array, so writing into it from either side changes this appointment's value.
  */
 private byte[]                                      pseudo;
 
 /**
  * Also stored by reference, so entries added or removed through the map returned by getReminders
  * show up in this appointment.
  */
 private Map<UUID, Reminder>                         reminders;
 private Collection<com.jalmenex.life.client.data.appointment.Reminder> extendedReminders;
 /**
  * Same type as patient but a separate reference; the two may point to the same object or to
  * different ones.
  */
 private IEsPatientProDpo                            thirdPerson;
 private String                                      location;
 private String                                      locationExId;
 private String                                      ownerId;
 private String                                      createdBy;
 private String                                      brokerId;
 /**
  * Boxed so that null can mean not set; unboxing it to boolean while it is null throws
  * NullPointerException.
  */
 private Boolean                                     videoAppointment;
 private String                                      appointmentWishUid;
 private String 									 appId;

 @Override
 public String getCalendarExId()
 {
  return calendarExId;
 }

 @Override
 public LocalDate getDate()
 {
  return date;
 }

 @Override
 public String getExId()
 {
  return exId;
 }

 @Override
 public LocalTime getFrom()
 {
  return from;
 }

 @Override
 public String getNote()
 {
  return note;
 }

 @Override
 public String getInternalNote()
 {
  return internalNote;
 }

 @Override
 public String getInstitutionNote()
 {
  return institutionNote;
 }

 @Override
 public IEsPatientProDpo getPatient()
 {
  return patient;
 }

 @Override
 public String getPhysician()
 {
  return physician;
 }

 @Override
 public EsAppointmentStatus getStatus()
 {
  return status;
 }

 @Override
 public String getType()
 {
  return type;
 }

 @Override
 public LocalTime getUntil()
 {
  return until;
 }

 @Override
 public void setCalendarExId(final String value)
 {
  calendarExId = value;
 }

 @Override
 public void setDate(final LocalDate value)
 {
  // Replaces the whole date; from, until and patientTime keep their values.
  date = value;
 }

 @Override
 public void setExId(final String value)
 {
  exId = value;
 }

 @Override
 public void setFrom(final LocalTime value)
 {
  // Only the start changes; until keeps its value, and no order between the two is checked here.
  from = value;
 }

 @Override
 public void setNote(final String value)
 {
  note = value;
 }

 @Override
 public void setInternalNote(final String value)
 {
  internalNote = value;
 }

 @Override
 public void setInstitutionNote(final String value)
 {
  institutionNote = value;
 }

 @Override
 public void setPatient(final IEsPatientProDpo value)
 {
  // Replaces the reference only; patientExId keeps its old value unless it is set separately.
  patient = value;
 }

 @Override
 public void setPhysician(final String value)
 {
  physician = value;
 }

 @Override
 public void setStatus(final EsAppointmentStatus value)
 {
  status = value;
 }

 @Override
 public void setType(final String value)
 {
  type = value;
 }

 @Override
 public void setUntil(final LocalTime value)
 {
  until = value;
 }

 @Override
 public byte[] getPseudo()
 {
  // Returns the stored array itself rather than a copy, and returns null if setPseudo was never
  // called.
  return pseudo;
 }

 @Override
 public void setPseudo(final byte[] value)
 {
  pseudo = value;
 }

 @Override
 public void setPatientTime(final LocalTime value)
 {
  patientTime = value;
 }

 @Override
 public LocalTime getPatientTime()
 {
  return patientTime;
 }

 @Override
 public void setProposalExId(final String proposalExId)
 {
  this.proposalExId = proposalExId;
 }

 @Override
 public String getProposalExId()
 {
  return proposalExId;
 }

 @Override
 public String getPhysicianExId()
 {
  return physicianExId;
 }

 @Override
 public void setPhysicianExId(final String physicianExId)
 {
  this.physicianExId = physicianExId;
 }

 @Override
 public String getTypeExId()
 {
  return typeExId;
 }

 @Override
 public void setTypeExId(final String typeExId)
 {
  this.typeExId = typeExId;
 }

 @Override
 public Map<UUID, Reminder> getReminders()
 {
  // Returns the live map, or null if setReminders was never called.
  return reminders;
 }

 @Override
 public void setReminders(final Map<UUID, Reminder> reminders)
 {
  this.reminders = reminders;
 }

 @Override
 public Collection<com.jalmenex.life.client.data.appointment.Reminder> getExtendedReminders()
 {
  return extendedReminders;
 }

 @Override
 public void setExtendedReminders(final Collection<com.jalmenex.life.client.data.appointment.Reminder> extendedReminders)
 {
  // The collection passed in becomes the stored one, so any later change the caller makes to it is
  // seen here too.
  this.extendedReminders = extendedReminders;
 }

 @Override
 public IEsPatientProDpo getThirdPerson()
 {
  return thirdPerson;
 }

 @Override
 public void setThirdPerson(final IEsPatientProDpo thirdPerson)
 {
  // Independent of setPatient; passing the same object to both makes the patient and the third
  // person share one instance.
  this.thirdPerson = thirdPerson;
 }

 @Override
 public String getLocation()
 {
  return location;
 }

 @Override
 public void setLocation(final String location)
 {
  this.location = location;
 }

 @Override
 public String getLocationExId()
 {
  return locationExId;
 }

 @Override
 public void setLocationExId(final String locationExId)
 {
  this.locationExId = locationExId;
 }

 @Override
 public String getPatientExId()
 {
  return patientExId;
 }

 @Override
 public void setPatientExId(final String patientExId)
 {
  this.patientExId = patientExId;
 }
 @Override
 public String getOwnerId()
 {
  return ownerId;
 }

 @Override
 public void setOwnerId(final String value)
 {
   ownerId = value;
 }

 @Override
 public String getCreatedBy()
 {
   return createdBy;
 }

 @Override
 public void setCreatedBy(final String value)
 {
   createdBy = value;
 }

 @Override
 public String getBrokerId()
 {
  return brokerId;
 }

 @Override
 public void setBrokerId(final String value)
 {
  brokerId = value;
 }

 @Override
 public Boolean getVideoAppointment()
 {
   // May return null, so callers must check it before unboxing to boolean.
   return videoAppointment;
 }

 @Override
 public void setVideoAppointment(final Boolean value)
 {
   videoAppointment = value;
 }

 @Override
 public String getAppointmentWishUid()
 {
  return appointmentWishUid;
 }

 @Override
 public void setAppointmentWishUid(final String value)
 {
   appointmentWishUid = value;
 }

 @Override
 public String getAppId()
 {
   return appId;
 }

 @Override
 public void setAppId(String value)
 {
   appId = value;
 }

}
