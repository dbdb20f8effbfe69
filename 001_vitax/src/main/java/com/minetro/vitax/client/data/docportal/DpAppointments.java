/*
 * Groups appointment objects under one background task id, holding the appointments as raw
 * ObjectstateObjects rather than typed entities. createObjectStateObjects flattens a parent entity
 * and these appointments into one list. On the way it points at the parent any appointment that
 * names the parent's id under a different object name. Both the type-taking constructor and the
 * default one set an outgoing-only action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAppointments extends DocPortalEntity{

	private static final long serialVersionUID = 2178016748778833739L;
	
	protected static Logger log = LoggerFactory.getLogger(DpAppointments.class);
	
	@DpName(isObjectstate = false)
	private String backgroundTaskId;
	
	@DpName(name = "Appointment", elementType = DpAppointment.class, isObjectstate = false)
	private List<ObjectstateObject> appointments = null;

	
	public DpAppointments(OnlyOutgoingActionType objectType) {
		super(objectType);
	}
	
	/**
	 * Default Constructor
	 */
	public DpAppointments() {
		this(OnlyOutgoingActionType.Appointments);
	}
	
	
	/**
	 * Constructs a new <code>DpAppointments</code> from the given <code>ObjectstateObject</code>
	 * @param object
	 */
	public DpAppointments(ObjectstateObject object) throws ClientException {
		super(OnlyOutgoingActionType.Appointments);
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	
	public String getBackgroundTaskId() {
		return backgroundTaskId;
	}




	public void setBackgroundTaskId(String backgroundTaskId) {
		this.backgroundTaskId = backgroundTaskId;
	}




	public List<ObjectstateObject> getAppointments() {
		return appointments;
	}

	public void setAppointments(List<ObjectstateObject> appointments) {
		this.appointments = appointments;
	}



	/**
	 * Copies this object's background task id onto the passed object before serialising it, so the
	 * argument is changed. The result holds the parent first and then each appointment in list
	 * order.
	 */
	public List<ObjectstateObject> createObjectStateObjects(DpAppointments grandParentObject, String status) {
		final List<ObjectstateObject> results = new ArrayList<>();
		grandParentObject.setBackgroundTaskId(getBackgroundTaskId());
		results.add(grandParentObject.toObjectstateObject(grandParentObject.getObjectId(), grandParentObject.getOriginId(), status));

		//appointments
		if (getAppointments() != null) {
			for(ObjectstateObject appointmentObject : getAppointments()) {
				// Both comparisons ignore case. Example: parent id "A1" named "Appointments" and
				// an appointment whose parent is ("Other", "A1") gets its parent reset to
				// ("Appointments", "A1"); an appointment under any other id is left alone.
				if(StringUtils.equalsIgnoreCase(grandParentObject.getObjectId(), appointmentObject.getParentObjectId()) 
						&& !StringUtils.equalsIgnoreCase(grandParentObject.getObjectName(), appointmentObject.getParentObjectName())) {
					appointmentObject.setParentObject(grandParentObject.getObjectName(), grandParentObject.getObjectId());
				}
				// Every appointment is added, whether or not it was re-parented.
				results.add(appointmentObject);
			}			
		}

		return results;
	}
}
