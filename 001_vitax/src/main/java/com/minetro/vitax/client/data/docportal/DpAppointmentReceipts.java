/*
 * Bundles a batch of appointment receipts with a background task id under action type
 * AppointmentReceipts. The receipts are kept as raw ObjectstateObject items.
 * createObjectStateObjects flattens the batch into one list, with the header object first and then
 * each receipt linked to it as a child.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpAppointmentReceipts extends DocPortalEntity {

	private static final long serialVersionUID = -3848797494757465515L;

	public DpAppointmentReceipts(OnlyOutgoingActionType objectType) {
		super(objectType);
	}

	public DpAppointmentReceipts() {
		this(OnlyOutgoingActionType.AppointmentReceipts);
	}

	public DpAppointmentReceipts(ObjectstateObject order) throws ClientException {
		super(OnlyOutgoingActionType.AppointmentReceipts);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName(isObjectstate = false)
	private String backgroundTaskId;

	/**
	 * Starts as null rather than an empty list, which is why createObjectStateObjects checks for
	 * null before looping.
	 */
	@DpName(name = "AppointmentReceipt", elementType = DpAppointmentReceipt.class, isObjectstate = false)
	private List<ObjectstateObject> appointmentReceipts = null;

	public String getBackgroundTaskId()
	{
		return this.backgroundTaskId;
	}

	public void setBackgroundTaskId(String backgroundTaskId)
	{
		this.backgroundTaskId = backgroundTaskId;
	}

	public List<ObjectstateObject> getAppointmentReceipts() {
		return appointmentReceipts;
	}

	public void setAppointmentReceipts(List<ObjectstateObject> appointmentReceipts) {
		this.appointmentReceipts = appointmentReceipts;
	}

	/**
	 * status is applied only to the header object; for example, two receipts give a list of three
	 * with the header at index 0. orderObject receives this batch's task id before it is
	 * converted, so the header carries that id.
	 */
	public List<ObjectstateObject> createObjectStateObjects(DpAppointmentReceipts orderObject, String status) {

		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();
		orderObject.setBackgroundTaskId(getBackgroundTaskId());
		results.add(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), status));

		if (getAppointmentReceipts() != null)
		{
			for (ObjectstateObject objectstateObject : getAppointmentReceipts())
			{
				// Changes the stored receipt objects themselves, setting their parent to the
				// header's object name and id.
				objectstateObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
				results.add(objectstateObject);
			}
		}

		return results;
	}

}
