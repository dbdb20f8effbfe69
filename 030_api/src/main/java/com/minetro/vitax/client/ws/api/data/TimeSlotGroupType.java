/*
 * Lists the kinds of time-slot groups; only DAILY exists.
 */
package com.minetro.vitax.client.ws.api.data;

public enum TimeSlotGroupType {
	DAILY
}
