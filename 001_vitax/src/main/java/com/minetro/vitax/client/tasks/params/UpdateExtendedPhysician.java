/*
 * Serializable carrier of the parameters for one extended-physician update. It groups an
 * institution id with two maps keyed by string, holds no logic, and its setters store the given
 * references as they are.
 */
package com.minetro.vitax.client.tasks.params;

import com.jalmenex.life.practice.dto.Practice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

public class UpdateExtendedPhysician implements Serializable
{

	private UUID institutionUid;
	/**
	 * Practice entries by string key; nothing here ties these keys to the keys of the pair-list
	 * map.
	 */
	private Map<String, Practice> extendedPhysiciansMap;
	/**
	 * Each key maps to a list of string pairs, so the order within a list and any duplicate pairs
	 * are kept as given.
	 */
	private Map<String, List<Pair<String, String>>> dirParamsForPhysicians;

	public UUID getInstitutionUid()
	{
		return institutionUid;
	}

	public void setInstitutionUid(UUID institutionUid)
	{
		this.institutionUid = institutionUid;
	}

	public Map<String, Practice> getExtendedPhysiciansMap()
	{
		return extendedPhysiciansMap;
	}

	public void setExtendedPhysiciansMap(Map<String, Practice> extendedPhysiciansMap)
	{
		this.extendedPhysiciansMap = extendedPhysiciansMap;
	}

	public Map<String, List<Pair<String, String>>> getDirParamsForPhysicians()
	{
		return dirParamsForPhysicians;
	}

	public void setDirParamsForPhysicians(
				  Map<String, List<Pair<String, String>>> dirParamsForPhysician)
	{
		this.dirParamsForPhysicians = dirParamsForPhysician;
	}

}
