/*
 * Declares no fields of its own. It only tags a DocPortal entity with the UpdateParticipant host
 * action type and, when given a non-null object, passes it to the inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpUpdateParticipant extends DocPortalEntity {

    private static final long serialVersionUID = 4976281299993901468L;

    public DpUpdateParticipant() {
        super(HostActionType.UpdateParticipant);
    }

    public DpUpdateParticipant(ObjectstateObject object) throws ClientException {
        super(HostActionType.UpdateParticipant);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

}
