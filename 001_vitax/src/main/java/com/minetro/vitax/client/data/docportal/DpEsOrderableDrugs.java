package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This hostaction can be used to query all orderable drugs for a patient.
 */
public class DpEsOrderableDrugs extends DocPortalEntity {

    private static final long serialVersionUID = -4665502297403198701L;

    @DpName(isHostaction = false)
    private String vxPatientUid;

    /**
     * Filled only by createOrderableDrugList. It stays null until that method is first called.
     */
    @DpName(name = "drug", elementType = DpPatientFileMedicationRecord.class, isObjectstate = false)
    private List<DpPatientFileMedicationRecord> drugs;

    public DpEsOrderableDrugs() throws ClientException {
        super(HostActionType.EsOrderableDrugs);
    }

    public DpEsOrderableDrugs(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsOrderableDrugs);

        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public List<DpPatientFileMedicationRecord> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DpPatientFileMedicationRecord> drugs) {
        this.drugs = drugs;
    }

    /**
     * Helper method to generate a list of ObjectstateObjects in the correct format for the DP containing the correct information
     * which were previously orderable drugs in the client
     * <p>
     * the list of es OrderableDrugs is parsed to the data layer objects
     * if no drugs are present, only the list is initialized
     *
     * @param esOrderableDrugs list of orderable drugs received from the client
     * @param orderObject      the composition object for table fill
     * @param objectState      the current state for the objectstate object
     * @return a list of objectstate objects; one for each drug
     */
    public List<ObjectstateObject> createOrderableDrugList(List<OrderableDrug> esOrderableDrugs, DocPortalEntity orderObject, String objectState) {
        // Each call replaces drugs, discarding earlier contents. A null input leaves both drugs
        // and the result empty.
        List<ObjectstateObject> results = new ArrayList<>();
        drugs = new ArrayList<>();
        if (esOrderableDrugs != null) {
            // results.get(i) is built from drugs.get(i), and both keep the input order.
            for (OrderableDrug esDrug : esOrderableDrugs) {
                // First set data to the data layer object
                DpPatientFileMedicationRecord dpDrug = new DpPatientFileMedicationRecord();
                dpDrug.fromOrderableDrug(esDrug);
                drugs.add(dpDrug);

                // Now transform the data layer object to objectstate
                String objectId = UUID.randomUUID().toString();
                // A fresh random UUID is used for every drug, so repeated calls give different
                // object ids.
                ObjectstateObject objectDrug = dpDrug.toObjectstateObject(objectId, orderObject.getOriginId(), objectState);
                // orderObject is only used in this loop, so it may be null only when the input
                // list is null or empty.
                objectDrug.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());

                results.add(objectDrug);
            }
        }
        return results;
    }

}
