/*
 * Holds a text value and an available flag, plus a cgUid separate from the inherited uid.
 */
package com.minetro.eservices.dao.entity.api;

public interface IEsCustomDeliveryOption extends IEServicesEntity {

    public String getCgUid();

    public void setCgUid(String cgUid);

    public String getValue();

    public void setValue(String value);

    public boolean isAvailable();

    public void setAvailable(boolean available);
}
