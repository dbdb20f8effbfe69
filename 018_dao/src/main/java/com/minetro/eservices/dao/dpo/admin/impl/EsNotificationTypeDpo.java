/*
 * Describes a notification type by identifier, parameter list, editable flag and category, on top
 * of the shared entity base class. The accessors store and return values directly, and the
 * parameter list is kept by reference, not copied.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsNotificationTypeDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsNotificationParameters;

import java.util.List;

@Deprecated
public class EsNotificationTypeDpo extends AbstractEsEntityRelatedDpo implements IEsNotificationTypeDpo {

	private static final long serialVersionUID = 4161881585497976294L;
	private String identifier = "";
	/**
	 * Null until setParameters runs, unlike the string fields, which start empty.
	 */
	private List<EsNotificationParameters> parameters;
	/**
	 * Starts true, so a new type is reported as editable unless setEditable(false) is called.
	 */
	private boolean editable = true;
	private String category = "";

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public List<EsNotificationParameters> getParameters() {
		return parameters;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	@Override
	public void setParameters(final List<EsNotificationParameters> parameters) {
		this.parameters = parameters;
	}

	@Override
	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

}
