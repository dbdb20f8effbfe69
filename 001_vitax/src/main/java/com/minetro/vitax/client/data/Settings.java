package com.minetro.vitax.client.data;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A local setting: a value stored under an identifier, scoped to an institution, a HCP and a patient (each may be
 * null, see {@link com.minetro.vitax.client.db.SettingsDao}).
 */
@Entity
public class Settings extends ClientEntity {
    private static final long serialVersionUID = -3321946420745118812L;

    private String identifier;
    private String value;
    private UUID institution;
    private UUID hcp;
    private UUID patient;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Lob @Column(length = 10485760)
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public UUID getInstitution() {
        return institution;
    }

    public void setInstitution(UUID institution) {
        this.institution = institution;
    }

    public UUID getHcp() {
        return hcp;
    }

    public void setHcp(UUID hcp) {
        this.hcp = hcp;
    }

    public UUID getPatient() {
        return patient;
    }

    public void setPatient(UUID patient) {
        this.patient = patient;
    }
}
