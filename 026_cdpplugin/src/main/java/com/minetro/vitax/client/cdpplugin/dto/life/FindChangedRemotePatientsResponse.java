/*
 * Wraps a list of RemotePatient objects, kept exactly as passed: a null input stays null and an
 * empty list stays empty.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

@SuppressWarnings({ "unused" })
public class FindChangedRemotePatientsResponse extends LifeObject {

    private final List<RemotePatient> remotePatients;


    // Leaves the list null rather than empty, so callers must check for null before iterating.
    @SuppressWarnings("unused")
    private FindChangedRemotePatientsResponse() {
        this(null);
    }


    public FindChangedRemotePatientsResponse(List<RemotePatient> remotePatients) {
        this.remotePatients = remotePatients;
    }


    public List<RemotePatient> getRemotePatients() {
        return remotePatients;
    }


    @Override
    public String toString() {
        return "FindChangedRemotePatientsResponse [remotePatients=" + remotePatients + ", super.toString()=" + super.toString() + "]";
    }
}
