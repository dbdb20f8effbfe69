/*
 * Keeps each logged-in participant's patient groups in memory, keyed by external id in insertion
 * order; create and update check the whole batch first, so a refused group leaves none of the
 * batch stored.
 */
package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.prostorage.dto.PatientGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the platform's PatientGroupService (ProStorage module): the patient groups a practice
 * keeps (by their external id), in memory per practice (the participant of the calling session).
 */
class PatientGroupStandIn {

    private final Map<String, Map<String, PatientGroup>> groups = new ConcurrentHashMap<>();

    private Map<String, PatientGroup> mine() {
        return groups.computeIfAbsent(PlatformStandIn.call().requireSession().participantId(), id -> new LinkedHashMap<>());
    }

    public synchronized Collection<PatientGroup> getAllPatientGroups() {
        return new ArrayList<>(mine().values());
    }

    /** New groups; a group whose external id exists is refused. */
    public synchronized Collection<PatientGroup> createPatientGroups(Collection<PatientGroup> patientGroups) {
        Map<String, PatientGroup> mine = mine();
        for (PatientGroup group : patientGroups) {
            if (group.getExId() == null || mine.containsKey(group.getExId())) {
                throw new IllegalArgumentException("Patient group " + group.getExId() + " exists or has no external id");
            }
        }
        List<PatientGroup> result = new ArrayList<>();
        for (PatientGroup group : patientGroups) {
            mine.put(group.getExId(), group);
            result.add(group);
        }
        return result;
    }

    public synchronized Collection<PatientGroup> updatePatientGroups(Collection<PatientGroup> patientGroups) {
        Map<String, PatientGroup> mine = mine();
        for (PatientGroup group : patientGroups) {
            if (!mine.containsKey(group.getExId())) {
                throw new ElementNotFoundException("No patient group " + group.getExId());
            }
        }
        for (PatientGroup group : patientGroups) {
            mine.put(group.getExId(), group);
        }
        return new ArrayList<>(patientGroups);
    }
}
