/*
 * Implements the appointment proposal interface as a plain bean: every getter returns its field
 * and every setter overwrites it, with no validation, so nulls are stored as given. The physician
 * and type are held by reference, so a change made through them afterwards shows up through this
 * proposal too.
 */
package com.minetro.eservices.dao.dpo.home.impl;

import com.minetro.eservices.dao.dpo.home.IEsAppointmentProposalDpo;
import com.minetro.eservices.dao.dpo.home.IEsAppointmentTypeSelectDpo;
import com.minetro.eservices.dao.dpo.home.IEsPhysicianSelectDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsDpo;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

@Deprecated
@SuppressWarnings("deprecation")
public class EsAppointmentProposalDpo extends AbstractEsDpo implements IEsAppointmentProposalDpo {

  /**
   * Fixes the serialization stream version; if instances are serialized, changing it makes older
   * serialized forms unreadable.
   */
  private static final long serialVersionUID = 2481061573346116497L;
  private String proposalExId;
  private LocalDate date;
  private IEsPhysicianSelectDpo physician;
  private LocalTime time;
  private IEsAppointmentTypeSelectDpo type;
  /**
   * Starts at 0 as an int field, so a proposal whose offset was never set reports 0.
   */
  private int timeOffset;
  
  @Override
  public String getProposalExId() {
    return this.proposalExId;
  }
  
  @Override
  public void setProposalExId(String proposalExId) {
    this.proposalExId = proposalExId;
  }

  @Override
  public LocalDate getDate() {
    return this.date;
  }

  @Override
  public IEsPhysicianSelectDpo getPhysician() {
    return this.physician;
  }

  @Override
  public LocalTime getTime() {
    return this.time;
  }

  @Override
  public IEsAppointmentTypeSelectDpo getType() {
    return this.type;
  }

  @Override
  public void setDate(LocalDate date) {
    this.date = date;

  }

  @Override
  public void setPhysician(IEsPhysicianSelectDpo physician) {
    this.physician = physician;

  }

  @Override
  public void setTime(LocalTime time) {
    this.time = time;
  }

  @Override
  public void setType(IEsAppointmentTypeSelectDpo type) {
    this.type = type;
  }

  @Override
  public int getTimeOffset() {
    return timeOffset;
  }

  @Override
  public void setTimeOffset(int value) {
    this.timeOffset = value;
  }
}
