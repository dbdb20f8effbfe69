/*
 * Reply carrying a list of RemotePatient records, held by reference and returned unchanged. Unlike
 * the notification list inside each record, this getter applies no default, so it can return null.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

public class SynchronizeRemotePatientsResponse extends LifeObject {

	private final List<RemotePatient> remotePatients;

	private SynchronizeRemotePatientsResponse() {
		this (
				null //List<RemotePatient> remotePatients
		);
	}
	
	public SynchronizeRemotePatientsResponse(final List<RemotePatient> remotePatients) {
		this.remotePatients = remotePatients;
	}

	public List<RemotePatient> getRemotePatients() {
		return remotePatients;
	}

	@Override
	public String toString() {
		return "SynchronizeRemotePatientsResponse [remotePatients=" + remotePatients + ", super.toString()="
				+ super.toString() + "]";
	}
}
