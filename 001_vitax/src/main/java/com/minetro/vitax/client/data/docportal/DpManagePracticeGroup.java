/*
 * Marks a ManagePracticeGroup host action. It declares no fields of its own, so only the
 * HostActionType set in the constructors and whatever fromObjectstateObject fills in the base
 * class distinguish it.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpManagePracticeGroup extends DocPortalEntity {
	private static final long serialVersionUID = 2993396816045885190L;

    public DpManagePracticeGroup() throws ClientException {
        super(HostActionType.ManagePracticeGroup);
    }

    public DpManagePracticeGroup(ObjectstateObject order) throws ClientException {
        super(HostActionType.ManagePracticeGroup);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }
}
