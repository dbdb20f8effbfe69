/*
 * Host-action entity for AcceptEsReferralRequest, holding a single referral request and a
 * skip-notification flag. Both constructors fix the action type; the one taking an
 * ObjectstateObject also fills the fields from a non-null object and propagates ClientException.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAcceptEsReferralRequest extends DocPortalEntity {
	
	private static final long serialVersionUID = -7608921554071490792L;


	/**
	 * Maps a single nested object, not a list; elementType matches the field's own type.
	 */
	@DpName(name = "referralRequest", elementType = DpReferralRequest.class, isHostaction = false)
	private DpReferralRequest referralRequest;

	public DpAcceptEsReferralRequest()
	{
	    super(HostActionType.AcceptEsReferralRequest);
	}

    public DpAcceptEsReferralRequest(ObjectstateObject object) throws ClientException
    {
        super(HostActionType.AcceptEsReferralRequest);
        // A null object leaves referralRequest null and skipNotification false.
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }


	public void setReferralRequest(DpReferralRequest referralRequest) {
		this.referralRequest = referralRequest;
	}


	public DpReferralRequest getReferralRequest() {
		return referralRequest;
	}

    @DpName(isHostaction = false)
    private boolean skipNotification = false;

    public boolean isSkipNotification() {
        return skipNotification;
    }

    public void setSkipNotification(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }



}
