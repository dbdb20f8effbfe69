package com.minetro.eservices.dao.entity.api;

import java.util.List;

/**
 * Links an institution UID to a list of children held as plain strings rather than as entity
 * objects.
 */
public interface IEsGroupPractice extends IEServicesEntity {

	public String getInstitutionUid();

	public void setInstitutionUid(String institutionUid);

	public List<String> getChildren();

	public void setChildren(List<String> children);

}
