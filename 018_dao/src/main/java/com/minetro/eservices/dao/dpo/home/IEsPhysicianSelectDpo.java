/*
 * Describes a selectable physician by external id and name, together with the list of appointment
 * type DPOs attached to that physician.
 */
package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public interface IEsPhysicianSelectDpo extends IEsEntityRelatedDpo {

  String getExId();

  void setExId(String exId);

  String getName();

  void setName(String name);
  
  List<IEsAppointmentTypeSelectDpo> getAppointmentTypes();
  
  void setAppointmentTypes(List<IEsAppointmentTypeSelectDpo> appointmentTypes);

}
