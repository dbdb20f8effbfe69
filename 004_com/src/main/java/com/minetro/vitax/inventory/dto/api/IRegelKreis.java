/*
 * Named DTO holding a list of StammPraxen CGM UIDs and one FilialPraxis CGM UID; the list and the
 * single UID are set independently.
 */
package com.minetro.vitax.inventory.dto.api;

import java.util.List;

public interface IRegelKreis extends IVxDto {

    public void setStammPraxenCgmUids(List<String> stammPraxenUids);

    public List<String> getStammPraxenCgmUids();

    public void setFilialPraxisCgmUid(String filialPraxisUid);

    public String getFilialPraxisCgmUid();

    public void setName(String name);

    public String getName();
}
