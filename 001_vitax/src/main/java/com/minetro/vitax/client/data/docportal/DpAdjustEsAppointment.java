/*
 * Host-action entity for AdjustEsAppointment, pairing one appointment receipt with one appointment
 * and a skip-notification flag. Both constructors fix the action type; the one taking an
 * ObjectstateObject also fills the fields from a non-null object and propagates ClientException.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpAdjustEsAppointment extends DocPortalEntity {


	private static final long serialVersionUID = 6926875706209876143L;

	/**
	 * Each of these two fields maps one nested object, named in the annotation, whose element type
	 * equals the field type.
	 */
	@DpName(name = "appointmentReceipt", elementType = DpAppointmentReceipt.class, isHostaction = false)
	private DpAppointmentReceipt appointmentReceipt;

	@DpName(name = "appointment", elementType = DpAppointment.class, isHostaction = false)
	private DpAppointment appointment;


	public DpAdjustEsAppointment() {
		super(HostActionType.AdjustEsAppointment);
	}

    public DpAdjustEsAppointment(ObjectstateObject object) throws ClientException
    {
        super(HostActionType.AdjustEsAppointment);
        // A null object leaves both nested objects null and skipNotification false.
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }


	public DpAppointmentReceipt getAppointmentReceipt() {
		return appointmentReceipt;
	}


	public void setAppointmentReceipt(DpAppointmentReceipt appointmentReceipt) {
		this.appointmentReceipt = appointmentReceipt;
	}


	public DpAppointment getAppointment() {
		return appointment;
	}


	public void setAppointment(DpAppointment appointment) {
		this.appointment = appointment;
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
