package com.jalmenex.life.datamapping;

import java.util.Collection;
import java.util.LinkedList;

/**
 * An instance of this class holds all changes that have been determined for one particular property of a mapped type.
 */
public class ChangedProperty {
	private String path;
	/**
	 * Created lazily by addEvent, so it stays null until the first event. The LinkedList keeps
	 * insertion order.
	 */
	private Collection<ChangeEvent> events;

	public ChangedProperty(String path) {
		this.path = path;
	}

	/**
	 * Returns the path that uniquely identifies the property that changed.
	 * See the documentation of {@link MappingConfig} for more information.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Appends a new {@link ChangeEvent} to the list of events, unless an equal event was already recorded.
	 */
	public void addEvent(ChangeEvent newEvent) {
		if (events == null) {
			events = new LinkedList<ChangeEvent>();
		}
		// Duplicates are found through ChangeEvent.equals with a linear scan of the list.
		if (events.contains(newEvent) == false) {
			events.add(newEvent);
		}
	}

	/**
	 * Returns the changes that were detected on this property in the order in which they were added,
	 * or null if none were added.
	 */
	public Collection<ChangeEvent> getEvents() {
		return events;
	}
}
