/*
 * Mutable holder for one delivery option, exposed through IEsCustomDeliveryOptionDpo with no
 * validation.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsCustomDeliveryOptionDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

/**
 * Delivery option of an institution (by cgUid): its text and whether it is offered.
 */
@Deprecated
public class EsCustomDeliveryOptionDpo extends AbstractEsEntityRelatedDpo implements IEsCustomDeliveryOptionDpo {

	private static final long serialVersionUID = 5894736390165219083L;

	/**
	 * cgUid and value are null until set and are not checked for empty text.
	 */
	private String cgUid;
	private String value;
	/**
	 * A boolean field starts false, so a new option is not offered until setAvailable(true) is
	 * called.
	 */
	private boolean available;

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public void setCgUid(String cgUid) {
		this.cgUid = cgUid;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	@Override
	public void setAvailable(boolean available) {
		this.available = available;
	}
}
