/*
 * Builds the MatchingResult host action from a matching request, a patient object id and the
 * request's contexts, or fills it empty or from an ObjectstateObject. toDpMatchingResult copies
 * the institution id, patient uid and token, maps contexts the same way DpMatchingRequest does,
 * and records the patient object id. Every mapped field is flagged isObjectstate = false.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.participant.dto.MatchingRequestContext;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DpMatchingResult extends DocPortalEntity {

    public DpMatchingResult() {
        super(HostActionType.MatchingResult);
    }
    
    public DpMatchingResult(ObjectstateObject order) throws ClientException {
        super(HostActionType.MatchingResult);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getPatientObjectId() {
        return patientObjectId;
    }

    public void setPatientObjectId(String patientObjectId) {
        this.patientObjectId = patientObjectId;
    }


    public List<String> getContexts() {
        return contexts;
    }

    public void setContexts(List<String> contexts) {
        this.contexts = contexts;
    }

    @DpName(isObjectstate = false)
    private String vxInstitutionUid;
    @DpName(isObjectstate = false)
    private String vxPatientUid;
    @DpName(isObjectstate = false)
    private String token;
    /**
     * Also marked as a parent id, with no parentName given.
     */
    @DpName(isParentId = true, isObjectstate = false)
    private String patientObjectId;
    @DpName(name = "context", elementType = String.class, isObjectstate = false)
    private List<String> contexts = new ArrayList<String>();


    /**
     * With a null contexts collection, the request's own context is used. Null entries are
     * dropped, INVOICE in any letter case becomes "EsInvoice", and other contexts keep their
     * name(). Entries are appended to the existing list, so a fresh object given contexts
     * [INVOICE, null] ends with ["EsInvoice"].
     */
    public void toDpMatchingResult(MatchingRequest matchingRequest, String patientObjectId,
                                   Collection<MatchingRequestContext> matchingRequestContexts) {
        setVxInstitutionUid(matchingRequest.getInstitutionId());
        setVxPatientUid(matchingRequest.getPatientUid());
        setToken(matchingRequest.getAisToken());
        if (matchingRequestContexts == null) {
        	matchingRequestContexts = new ArrayList<MatchingRequestContext>();
        	matchingRequestContexts.add(matchingRequest.getContext());
        }
        
        for (MatchingRequestContext mrc : matchingRequestContexts) {
        	if (mrc != null) {
        		if ("INVOICE".equalsIgnoreCase(mrc.name())) {
        			getContexts().add("EsInvoice");
        		} else {
        			getContexts().add(mrc.name());
        		}
        	}
        }
        // Taken from the argument rather than the request and set last; a null argument clears any
        // earlier value.
        setPatientObjectId(patientObjectId);
    }

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
