/*
 * Describes a proposed appointment: a date, a time of day, an int time offset, the physician and
 * appointment type chosen from this package's select DPOs, and an external proposal id.
 */
package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsDpo;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

@SuppressWarnings("deprecation")
@Deprecated
public interface IEsAppointmentProposalDpo extends IEsDpo {

  String getProposalExId();

  void setProposalExId(String proposalExId);

  LocalDate getDate();

  IEsPhysicianSelectDpo getPhysician();

  LocalTime getTime();

  int getTimeOffset();

  IEsAppointmentTypeSelectDpo getType();

  void setDate(LocalDate date);

  void setPhysician(IEsPhysicianSelectDpo physician);

  void setTime(LocalTime time);

  void setTimeOffset(int fromTimeOffset);

  void setType(IEsAppointmentTypeSelectDpo type);

}
