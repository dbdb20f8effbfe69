/*
 * Holds a list of appointments and a skip-notification flag for
 * HostActionType.CreateEsAppointments, built empty or from an ObjectstateObject. Both fields are
 * annotated with isHostaction = false.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpCreateEsAppointments extends DocPortalEntity {

    private static final long serialVersionUID = -7467321580489633693L;

    @DpName(isHostaction = false, name = "appointment", elementType = DpAppointment.class)
    private List<DpAppointment> appointments;

    public DpCreateEsAppointments() {
        super(HostActionType.CreateEsAppointments);
    }

    public DpCreateEsAppointments(final ObjectstateObject object) throws ClientException {
        super(HostActionType.CreateEsAppointments);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    /**
     * Although declared after the constructors, field initialisers run right after super(...) and
     * before fromObjectstateObject. The default false therefore cannot overwrite a mapped value.
     */
    @DpName(isHostaction = false)
    private boolean skipNotification = false;
    
    public void setAppointments(final List<DpAppointment> appointments) {
        this.appointments = appointments;
    }

    public List<DpAppointment> getAppointments() {
        return appointments;
    }

	public boolean isSkipNotification() {
		return skipNotification;
	}

	public void setSkipNotification(boolean skipNotification) {
		this.skipNotification = skipNotification;
	}

}
