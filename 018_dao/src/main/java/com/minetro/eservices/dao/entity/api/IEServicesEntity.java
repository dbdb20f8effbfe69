/*
 * Common accessors for the entity interfaces that extend it: a String uid, an int objVersion,
 * created and modified times as java.util.Date, and a createdBy string.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Date;

public interface IEServicesEntity {

    public String getUid();

    public void setUid(String uid);

    public int getObjVersion();

    public void setObjVersion(int objVersion);

    public Date getCreatedOn();

    public void setCreatedOn(Date createdOn);

    public Date getModifiedOn();

    public void setModifiedOn(Date modifiedOn);

    public String getCreatedBy();

    public void setCreatedBy(String createdBy);
}
