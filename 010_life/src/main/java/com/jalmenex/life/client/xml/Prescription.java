package com.jalmenex.life.client.xml;

import java.io.Serializable;
import java.util.List;

/**
 * A prescription document that carries one FHIR bundle per prescription.
 */
public class Prescription implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Bundle> bundles;

    public List<Bundle> getBundles() {
        return bundles;
    }

    public void setBundles(List<Bundle> bundles) {
        this.bundles = bundles;
    }
}
