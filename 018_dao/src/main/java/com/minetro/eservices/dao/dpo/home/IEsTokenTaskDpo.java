/*
 * Holds an EsPatientTask together with a patient DPO as two independent properties; nothing in the
 * interface ties the task to that patient.
 */
package com.minetro.eservices.dao.dpo.home;

import com.minetro.eservices.dao.dpo.IEsDpo;
import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

@SuppressWarnings("deprecation")
@Deprecated
public interface IEsTokenTaskDpo extends IEsDpo {

  public abstract EsPatientTask getTask();
  
  public abstract void setTask(EsPatientTask task);

  public abstract IEsPatientDpo getPatient();
  
  public abstract void setPatient(IEsPatientDpo patient);
}
