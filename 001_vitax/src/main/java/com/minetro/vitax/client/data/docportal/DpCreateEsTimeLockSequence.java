/*
 * Describes a time lock sequence creation for HostActionType.CreateEsTimeLockSequence: a from
 * date, an until date and a list of DpEsTimeLockSequence entries, all annotated with isHostaction
 * = false.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpCreateEsTimeLockSequence extends DocPortalEntity {

    private static final long serialVersionUID = -7116074584430734868L;

    /**
     * Both dates and the list start as new non-null objects. With a null order, or a mapping that
     * leaves them alone, the getters return those defaults rather than null.
     */
    @DpName(isHostaction = false)
    private DpDate from = new DpDate();
    @DpName(isHostaction = false)
    private DpDate until = new DpDate();
    @DpName(isHostaction = false, elementType = DpEsTimeLockSequence.class)
    private List<DpEsTimeLockSequence> esTimeLockSequence = new ArrayList<>();

    public DpCreateEsTimeLockSequence() {
        super(HostActionType.CreateEsTimeLockSequence);
    }

    /**
     * The defaults are already in place when the mapping runs, because field initialisers run
     * after super(...) and before the constructor body.
     */
    public DpCreateEsTimeLockSequence(final ObjectstateObject order) throws ClientException {
        super(HostActionType.CreateEsTimeLockSequence);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public DpDate getFrom() {
        return from;
    }

    public void setFrom(final DpDate from) {
        this.from = from;
    }

    public DpDate getUntil() {
        return until;
    }

    public void setUntil(final DpDate until) {
        this.until = until;
    }

    public void setEsTimeLockSequence(final List<DpEsTimeLockSequence> esTimeLockSequence) {
        this.esTimeLockSequence = esTimeLockSequence;
    }

    public List<DpEsTimeLockSequence> getEsTimeLockSequence() {
        return esTimeLockSequence;
    }
}
