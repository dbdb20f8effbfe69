/*
 * A bean holding an id string, a name and a list of appointment-type entries, with plain
 * accessors. Equality uses the inherited property-by-property equals.
 */
package com.minetro.eservices.dao.dpo.home.impl;

import com.minetro.eservices.dao.dpo.home.IEsAppointmentTypeSelectDpo;
import com.minetro.eservices.dao.dpo.home.IEsPhysicianSelectDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EsPhysicianSelectDpo extends AbstractEsEntityRelatedDpo implements IEsPhysicianSelectDpo {

	private static final long serialVersionUID = 150927399156403106L;
	/**
	 * Starts as an empty string, not null, but setExId still accepts null.
	 */
	private String exId = "";
	private String name;
	/**
	 * Starts as an empty mutable list. The getter returns this live list, and the setter replaces
	 * the reference, so null can be stored. equals compares lists element by element, in order.
	 */
	private List<IEsAppointmentTypeSelectDpo> appointmentTypes = new ArrayList<>();

	@Override
	public String getExId() {
		return exId;
	}

	@Override
	public void setExId(String exId) {
		this.exId = exId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		name = value;
	}

	@Override
	public List<IEsAppointmentTypeSelectDpo> getAppointmentTypes() {
		return appointmentTypes;
	}

	@Override
	public void setAppointmentTypes(List<IEsAppointmentTypeSelectDpo> value) {
		appointmentTypes = value;
	}

}
