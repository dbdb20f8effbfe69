/*
 * Holds a list of arbitrary menu entry objects, so they can be carried as an event's target. It
 * adds nothing to event dispatch and returns the tail unchanged. getMb returns the live list, so
 * callers see later additions.
 */
package com.jalmenex.cirrus.osgi.fxcommon;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventDispatchChain;
import javafx.event.EventTarget;

/**
 * Event target that collects menu entries.
 */
public class MenuEventTarget implements EventTarget {

	private List<Object> mb = new ArrayList<>();

	public void add(Object base) {
		this.mb.add(base);
	}

	public List<Object> getMb() {
		return mb;
	}

	@Override
	public EventDispatchChain buildEventDispatchChain(EventDispatchChain tail) {
		return tail;

	}

}
