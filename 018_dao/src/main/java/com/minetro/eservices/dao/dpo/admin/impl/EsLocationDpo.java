/*
 * Holds a location's external id and name on top of the shared entity base class, with direct
 * accessors.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

public class EsLocationDpo extends AbstractEsEntityRelatedDpo implements IEsLocationDpo {

	private static final long serialVersionUID = 8191258078818634796L;
	/**
	 * exId starts as an empty string while name starts null, so callers see "" and null
	 * respectively before the setters run.
	 */
	private String exId = "";
	private String name;

	@Override
	public String getExId() {
		return exId;
	}

	@Override
	public void setExId(final String exId) {
		this.exId = exId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String value) {
		name = value;
	}

}
