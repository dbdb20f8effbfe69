/*
 * Pairs a task value with a patient object. It extends AbstractEsDpo directly, so it has no uid or
 * version. AbstractEsDpo overrides neither equals nor hashCode, so two instances are equal only if
 * they are the same object.
 */
package com.minetro.eservices.dao.dpo.home.impl;

import com.minetro.eservices.dao.dpo.IEsPatientDpo;
import com.minetro.eservices.dao.dpo.home.IEsTokenTaskDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsDpo;
import com.minetro.eservices.dao.entity.api.EsPatientTask;

@Deprecated
public class EsTokenTaskDpo extends AbstractEsDpo implements IEsTokenTaskDpo {

	private static final long serialVersionUID = 9129690885556567234L;
	private EsPatientTask task;
	private IEsPatientDpo patient;

	@Override
	public IEsPatientDpo getPatient() {
		return patient;
	}

	@Override
	public EsPatientTask getTask() {
		return task;
	}

	@Override
	public void setPatient(IEsPatientDpo patient) {
		this.patient = patient;
	}

	@Override
	public void setTask(EsPatientTask task) {
		this.task = task;
	}

}
