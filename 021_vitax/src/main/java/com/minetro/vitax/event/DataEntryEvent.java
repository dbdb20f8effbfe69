package com.minetro.vitax.event;

import com.minetro.vitax.util.DataEntry;

import java.util.EventObject;

/**
 * An event class to refer to a change in a DataEntry.
 * 
 * 
 */
public class DataEntryEvent extends EventObject {
	private static final long serialVersionUID = -7961227054494481501L;

	/**
	 * Instantiates a new data entry event.
	 * 
	 * @param source
	 *          the source
	 */
	public DataEntryEvent(DataEntry source) {
		super(source);
	}

	/**
	 * Gets the data entry.
	 * 
	 * @return the data entry
	 */
	public DataEntry getDataEntry() {
		// The cast always holds, because the only constructor takes a DataEntry as the source.
		return (DataEntry) getSource();
	}
}
