package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

/**
 * Reference of an appointment type to one of its calendars, by name and external id.
 */
public class EsCalendarListDpo extends AbstractEsEntityRelatedDpo implements IEsCalendarListDpo {

	private static final long serialVersionUID = -2291869514075630764L;

	private String name;
	private String exId;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getExId() {
		return exId;
	}

	@Override
	public void setExId(String exId) {
		this.exId = exId;
	}
}
