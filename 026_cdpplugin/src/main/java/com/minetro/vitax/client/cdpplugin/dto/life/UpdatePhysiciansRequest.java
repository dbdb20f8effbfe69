/*
 * Pairs an institution uid, handed to LifeBaseRequest, with a list of PhysicianIdentifier entries
 * that is stored as given, with no copy and no null check.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class UpdatePhysiciansRequest extends LifeBaseRequest {
	private final List<PhysicianIdentifier> physicianIdentifiers;
	
	/**
	 * Passes null for both values and can be reached only through reflection or this class.
	 */
	private UpdatePhysiciansRequest() {
		this (
			null, //String vxInstitutionUid,
			null //List<PhysicianIdentifier> physicianIdentifiers
		);
	}

	public UpdatePhysiciansRequest(final String vxInstitutionUid, final List<PhysicianIdentifier> physicianIdentifiers) {
		super(vxInstitutionUid);
		this.physicianIdentifiers = physicianIdentifiers;
	}

	public List<PhysicianIdentifier> getPhysicianIdentifiers() {
		return physicianIdentifiers;
	}

	@Override
	public String toString() {
		return "UpdatePhysiciansRequest [physicianIdentifiers=" + physicianIdentifiers + ", super.toString()="
				+ super.toString() + "]";
	}
}
