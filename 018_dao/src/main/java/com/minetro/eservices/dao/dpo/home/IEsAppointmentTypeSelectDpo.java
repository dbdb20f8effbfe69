/*
 * Describes one selectable appointment type by external id, name, additional info and location;
 * the location uses the concrete EsLocationDpo class, not an interface.
 */
package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsLocationDpo;

@SuppressWarnings("deprecation")
@Deprecated
public interface IEsAppointmentTypeSelectDpo extends IEsEntityRelatedDpo {

  String getExId();

  void setExId(String exId);

  String getName();

  void setName(String name);

  String getAdditionalInfo();

  void setAdditionalInfo(String additionalInfo);

  EsLocationDpo getLocation();

  void setLocation(EsLocationDpo location);

}
