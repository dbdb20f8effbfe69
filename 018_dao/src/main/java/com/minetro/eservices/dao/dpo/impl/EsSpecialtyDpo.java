/*
 * Describes a specialty by its author, name, creator and an enabled switch, each returned exactly
 * as its setter last stored it.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsSpecialtyDpo;
import com.minetro.eservices.dao.entity.api.EsSpecialtyCreator;

@Deprecated
public class EsSpecialtyDpo extends AbstractEsEntityRelatedDpo implements IEsSpecialtyDpo {
	private static final long serialVersionUID = 6019224743856326841L;

	private String author;
	private String name;
	/**
	 * Starts null; no default creator is chosen here.
	 */
	private EsSpecialtyCreator creator;
	/**
	 * Defaults to false, so a new instance reads as disabled until setEnabled(true) is called.
	 */
	private boolean enabled;

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public EsSpecialtyCreator getCreator() {
		return creator;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setCreator(EsSpecialtyCreator creator) {
		this.creator = creator;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
