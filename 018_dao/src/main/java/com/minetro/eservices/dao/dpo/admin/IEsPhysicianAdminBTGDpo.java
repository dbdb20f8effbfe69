/*
 * Contract for a physician's admin data: id, name, salutation, title, first and last name,
 * department and gender. It also holds three dir id fields, catalog lists of specialisations and
 * languages, a search visibility string, and boxed Boolean flags for the appointment wish offer,
 * video suspension and two account connections.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;

import java.util.List;

public interface IEsPhysicianAdminBTGDpo extends IEsEntityRelatedDpo
{
	public String getExId();
	public void setExId(String exId);
		
	public String getName();
	public void setName(String name);
	
	public String getSalutation();
	public void setSalutation(String _salutation);
	
	public String getTitle();
	public void setTitle(String _title);
	
	public String getFirstName();
	public void setFirstName(String _firstName);
	
	public String getLastName();
	public void setLastName (String _lastName);
	
	public String getDepartment();
	public void setDepartment(String _department);

	public EsGender getGender();
	public void setGender(EsGender _gender);
	
	public String getDirDiscriminator();
	public void setDirDiscriminator(String _dirDiscriminator);
	
	public String getDirIdType();
	public void setDirIdType(String _dirIdType);
	
	public String getDirId();
	public void setDirId(String _dirId);
	
	/**
	 * Specialisations use CatalogEntry while languages use SimpleCatalogEntry, so the two lists
	 * are not interchangeable.
	 */
	public List<CatalogEntry> getSpecialisations();
	public void setSpecialisations(List<CatalogEntry> _specialisations);
	
	public List<SimpleCatalogEntry> getLanguages();
	public void setLanguages(List<SimpleCatalogEntry> _languages);
	
	/**
	 * Each flag in this contract is a Boolean object read with a get prefix, so it may be null and
	 * needs a check before unboxing.
	 */
	public Boolean getOfferAppointmentWish();
	public void setOfferAppointmentWish(Boolean _offerAppointmentWish);
	
	public String getSearchVisibility();
	public void setSearchVisibility(String _searchVisibility);
	
	public Boolean getVideoAppointmentSuspended();
	public void setVideoAppointmentSuspended(Boolean _videoAppointmentSuspended);
	
	public Boolean getStripeAccountConnected();
	public void setStripeAccountConnected(Boolean _stripeAccountConnected);
	
	public Boolean getElViAccountConnected();
	public void setElViAccountConnected(Boolean _elViAccountConnected);
}
