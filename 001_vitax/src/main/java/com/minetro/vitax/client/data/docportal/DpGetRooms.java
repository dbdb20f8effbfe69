/*
 * Holds the GetRooms host action entity, whose only data field is a rooms payload kept as one JSON
 * string. It can be created empty or filled from an objectstate.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpGetRooms extends DocPortalEntity {

	private static final long serialVersionUID = 7354989396522843272L;

	@DpName(isObjectstate = false)
	private String roomsAsJsonString;
	
	public DpGetRooms() {
		super(HostActionType.GetRooms);
	}

	public DpGetRooms(ObjectstateObject os) throws ClientException {
		super(HostActionType.GetRooms);
		// A null objectstate is not read, so roomsAsJsonString simply stays null.
		if (os != null)
			this.fromObjectstateObject(os);
	}

	public String getRoomsAsJsonString() {
		return roomsAsJsonString;
	}

	public void setRoomsAsJsonString(String roomsAsJsonString) {
		this.roomsAsJsonString = roomsAsJsonString;
	}


}
