/*
 * Custom-function response listing an institution's features. It extends
 * DpFeatureStatusOfInstitution, so it keeps the inherited status fields and adds a list of
 * per-feature entries under the object-state name "feature". The constructor taking an
 * ObjectstateObject hands the object entirely to the parent constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Received Cf-response listing all features of an institution.
 *
 */
public class DpAllFeaturesOfInstitution extends DpFeatureStatusOfInstitution {

    private static final long serialVersionUID = -153996699646823923L;

    /**
     * Public so the annotation below and other code can share one name.
     */
    public static final String FEATURE_STATUS_NAME = "feature";



    public DpAllFeaturesOfInstitution() {
    }

    /**
     * Field initializers run after super(object) returns, so features begins as a new empty list
     * whatever the parent constructor read.
     */
    public DpAllFeaturesOfInstitution(ObjectstateObject object) throws ClientException {
        super(object);
    }


    /**
     * The features of the institution, each as a {@link DpFeatureStatusOfInstitution}.
     */
    @DpName(name = FEATURE_STATUS_NAME, isObjectstate = false)
    private List<DpFeatureStatusOfInstitution> features = new ArrayList<DpFeatureStatusOfInstitution>();


    /**
     * Returns the live list, so changes by callers affect this instance.
     */
    public List<DpFeatureStatusOfInstitution> getFeatures() {
        return features;
    }

    public void setFeatures(List<DpFeatureStatusOfInstitution> features) {
        this.features = features;
    }

}
