/*
 * Abstract base for exported events that holds a list of Event2TimePair entries. HcpEvent,
 * InstitutionEvent and PatientEvent share it, and it serves as the type bound of ExportWrapper.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.wrapper.pair.Event2TimePair;

import java.util.List;

public abstract class Event implements IWrapperDto {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setEvent2TimeList is called, because no default list is created.
     */
    private List<Event2TimePair> event2TimeList;

    public Event() {
    }

    public List<Event2TimePair> getEvent2TimeList() {
        return event2TimeList;
    }

    public void setEvent2TimeList(final List<Event2TimePair> event2TimeList) {
        this.event2TimeList = event2TimeList;
    }
}
