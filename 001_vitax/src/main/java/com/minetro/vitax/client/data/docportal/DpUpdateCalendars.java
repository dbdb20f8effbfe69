/*
 * Wraps a list of DpEsCalendar objects in a DocPortal entity of the UpdateCalendars host action
 * type, annotated under the name esCalendar with element type DpEsCalendar. The list is set by the
 * inherited fromObjectstateObject, by setCalendars or by readCalendarObjects.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Collection;
import java.util.List;

public class DpUpdateCalendars extends DocPortalEntity {

    private static final long serialVersionUID = -1270686754201765295L;

    public DpUpdateCalendars() {
        super(HostActionType.UpdateCalendars);

    }

    public DpUpdateCalendars(ObjectstateObject object) throws ClientException {
        super(HostActionType.UpdateCalendars);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    @DpName(name = "esCalendar", elementType = DpEsCalendar.class, isHostaction = false)
    private List<DpEsCalendar> calendars;

    public List<DpEsCalendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<DpEsCalendar> calendars) {
        this.calendars = calendars;
    }

    /**
     * Replaces the current list with the one DpEsCalendar.mapDpEsCalendars builds from the
     * requests, then returns that same stored list, so the caller and this entity share one
     * instance.
     */
    public List<DpEsCalendar> readCalendarObjects(Collection<ObjectstateObject> requests) throws ClientException {
        this.setCalendars(DpEsCalendar.mapDpEsCalendars(requests));
        return getCalendars();
    }

}
