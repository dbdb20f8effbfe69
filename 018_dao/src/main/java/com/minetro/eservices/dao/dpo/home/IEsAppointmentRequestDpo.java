/*
 * Pairs an encrypted appointment DPO with a plain String type; nothing here restricts which type
 * strings are allowed.
 */
package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.IEsDpo;

@SuppressWarnings("deprecation")
@Deprecated
public interface IEsAppointmentRequestDpo extends IEsDpo {

  IEsAppointmentEncryptedDpo getAppointment();

  String getType();

  void setAppointment(IEsAppointmentEncryptedDpo appointment);

  void setType(String type);

}
