/*
 * Entity for the PatientFile host action with no fields of its own. The second constructor fills
 * it from an ObjectstateObject when one is given; a null object leaves it empty.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPatientFile extends DocPortalEntity {

    private static final long serialVersionUID = -1859883865175356812L;

    public DpPatientFile() {
        super(HostActionType.PatientFile);
    }

    public DpPatientFile(ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientFile);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }
}
