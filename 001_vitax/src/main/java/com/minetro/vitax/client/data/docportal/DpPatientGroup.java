/*
 * Maps a patient group between the DocPortal entity form and the PatientGroup DTO. map copies a
 * DTO into this entity and toPatientGroup goes the other way. The static determinePatientGroup
 * converts a whole list by calling toPatientGroup on each entry.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DpPatientGroup extends DocPortalEntity {

    private static final long serialVersionUID = 1287215066199737898L;

    public DpPatientGroup() {
        super(HostActionType.PatientGroup);
    }

    public DpPatientGroup(ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientGroup);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    @DpName
    private String exId;

    @DpName
    private String name;

    @DpName
    private String description;

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a fresh DTO on every call with exId, description and name copied, so later changes
     * to the DTO leave this entity untouched.
     */
    public PatientGroup toPatientGroup() {
        PatientGroup patientGroup = new PatientGroup();
        patientGroup.setExId(this.getExId());
        patientGroup.setDescription(this.getDescription());
        patientGroup.setName(this.getName());
        return patientGroup;

    }

    /**
     * Overwrites all three fields from the DTO; the argument must not be null.
     */
    public void map(PatientGroup patientGroup) {
        this.setExId(patientGroup.getExId());
        this.setName(patientGroup.getName());
        this.setDescription(patientGroup.getDescription());
    }

    /**
     * Converts in input order, so two groups in give a list of two PatientGroup objects in the
     * same order. A null or empty input gives an empty list, never null.
     */
    public static List<PatientGroup> determinePatientGroup(List<DpPatientGroup> dpPatientenGroups) {
        List<PatientGroup> patientGroups = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dpPatientenGroups)) {
            for (DpPatientGroup dpPatientGroup : dpPatientenGroups) {
                PatientGroup patientGroup = dpPatientGroup.toPatientGroup();
                if (patientGroup != null) {
                    patientGroups.add(patientGroup);
                }
            }
        }
        return patientGroups;
    }

}
