/*
 * Pairs an institution uid, passed to LifeBaseRequest, with a list of RemotePatient records kept
 * by reference and returned unchanged.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class UpdateRemotePatientsRequest extends LifeBaseRequest {

	private final List<RemotePatient> remotePatients;

	private UpdateRemotePatientsRequest() {
		this (
				null, //String vxInstitutionUid,  
				null //List<RemotePatient> remotePatients
		);
	}

	public UpdateRemotePatientsRequest(final String vxInstitutionUid, final List<RemotePatient> remotePatients) {
		super(vxInstitutionUid);
		this.remotePatients = remotePatients;
	}

	public List<RemotePatient> getRemotePatients() {
		return remotePatients;
	}

	@Override
	public String toString() {
		return "UpdateRemotePatientsRequest [remotePatients=" + remotePatients + ", super.toString()="
				+ super.toString() + "]";
	}
}
