/*
 * Carries an institution's cgUid and name on top of the shared entity base class; both fields
 * start null, and the accessors read and write them directly without checks.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsInstitutionDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

@Deprecated
public class EsInstitutionDpo extends AbstractEsEntityRelatedDpo implements IEsInstitutionDpo {

	private static final long serialVersionUID = 921612191890222667L;
	private String cgUid;
	private String name;

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setCgUid(final String value) {
		cgUid = value;
	}

	@Override
	public void setName(final String value) {
		name = value;
	}

}
