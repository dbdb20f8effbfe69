/*
 * Turns a matching request and its contexts into the MatchingRequest host action; it can also be
 * built empty or filled from an ObjectstateObject. toDpMatchingRequest is the main entry: it
 * copies ids, state and token from the request and appends context names to the contexts list.
 * Every mapped field is flagged isObjectstate = false, and the two patient uid getters fall back
 * to each other's field.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.participant.dto.MatchingRequestContext;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DpMatchingRequest extends DocPortalEntity {

    public DpMatchingRequest() {
        super(HostActionType.MatchingRequest);
    }
    
    public DpMatchingRequest(ObjectstateObject order) throws ClientException {
        super(HostActionType.MatchingRequest);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Pass a null matchingRequestContexts to fall back on the request's single context. Contexts
     * are appended to the current list, so entries already there are kept. For example, INVOICE
     * and a null entry yield just "EsInvoice".
     */
    public void toDpMatchingRequest(final MatchingRequest matchingRequest,
            Collection<MatchingRequestContext> matchingRequestContexts) {

        setMatchingRequestId(matchingRequest.getId());
        setVxPatientUid(matchingRequest.getPatientUid());
        
        // Reassigning the parameter affects only this call, and a caller's non-null collection is
        // only read. A null getContext() is added to the list and then skipped below.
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
        
        // A null state leaves requestState at its previous value instead of clearing it.
        if (matchingRequest.getRequestState() != null) {
            setRequestState(matchingRequest.getRequestState().name());
        }
        setToken(matchingRequest.getAisToken());
    }

    public String getMatchingRequestId() {
        return matchingRequestId;
    }

    public void setMatchingRequestId(String matchingRequestId) {
        this.matchingRequestId = matchingRequestId;
    }

    /**
     * Returns vxPatientUid when it is neither null nor empty, otherwise patientUid.
     * getVxPatientUid applies the same rule, so with vxPatientUid "" and patientUid "p1" both
     * return "p1".
     */
    public String getPatientUid() {
        if (StringUtils.isNotEmpty(vxPatientUid))
            return vxPatientUid;
        else
            return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public String getVxPatientUid() {
        if (StringUtils.isEmpty(vxPatientUid))
            return patientUid;
        else
            return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public DpPatient getPatient() {
        return patient;
    }

    public void setPatient(DpPatient patient) {
        this.patient = patient;
    }

    public String getRequestState() {
        return requestState;
    }

    public void setRequestState(String requestState) {
        this.requestState = requestState;
    }

    public List<String> getContexts() {
        return contexts;
    }

    public void setContexts(List<String> contexts) {
        this.contexts = contexts;
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @DpName(isObjectstate = false)
    private String matchingRequestId;
    @Deprecated
    @DpName(isObjectstate = false)
    private String patientUid;
    @DpName(isObjectstate = false)
    private String vxPatientUid;
    @DpName(elementType = DpPatient.class, isObjectstate = false)
    private DpPatient patient;
    @DpName(isObjectstate = false)
    private String requestState;
    @DpName(isObjectstate = false)
    private String token;
    @DpName(name = "context", elementType = String.class, isObjectstate = false)
    private List<String> contexts = new ArrayList<String>();

}
