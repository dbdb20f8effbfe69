/*
 * Marked @Deprecated: adds a calendar's name, exId and timeGrid as plain fields on top of
 * AbstractEsEntityRelatedDpo.
 */
package com.minetro.eservices.dao.dpo.pro.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

@Deprecated
public class EsCalendarDpo extends AbstractEsEntityRelatedDpo {

    private static final long serialVersionUID = -5740413607707156544L;

    private String name;
    private String exId;
    /**
     * A primitive int, so it reads 0 until setTimeGrid is called; name and exId stay null until
     * they are set.
     */
    private int timeGrid;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getExId() {
        return exId;
    }

    public void setTimeGrid(int timeGrid) {
        this.timeGrid = timeGrid;
    }

    public int getTimeGrid() {
        return timeGrid;
    }
}
