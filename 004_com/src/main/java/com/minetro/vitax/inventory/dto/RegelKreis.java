package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IRegelKreis;

import java.util.List;

/**
 * Data representation of a VITAX regel circle. A regel circle contains the
 * branch office and the master practices within the regel circle.
 */
public class RegelKreis extends Dto implements IRegelKreis {

    private static final long serialVersionUID = 1L;

    private String name;

    private String filialPraxisCgmUid;

    /**
     * Never created lazily, so getStammPraxenCgmUids returns null until a list has been set.
     */
    private List<String> stammPraxenCgmUids;

    @Override
    public void setStammPraxenCgmUids(List<String> stammPraxenCgmUids) {
        this.stammPraxenCgmUids = stammPraxenCgmUids;
    }

    @Override
    public List<String> getStammPraxenCgmUids() {
        // Returns the stored list itself; changes made by callers change this DTO.
        return stammPraxenCgmUids;
    }

    @Override
    public void setFilialPraxisCgmUid(String filialPraxisCgmUid) {
        this.filialPraxisCgmUid = filialPraxisCgmUid;
    }

    @Override
    public String getFilialPraxisCgmUid() {
        return filialPraxisCgmUid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
