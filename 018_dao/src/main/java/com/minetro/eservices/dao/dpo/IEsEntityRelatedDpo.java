/*
 * Adds a String uid and an Integer object version to IEsDpo; every other record interface shown
 * extends it.
 */
package com.minetro.eservices.dao.dpo;

public interface IEsEntityRelatedDpo extends IEsDpo {

    public String getUid();

    public void setUid(String uid);

    public Integer getObjVersion();

    /**
     * DpoTools.nullFieldsExcept always spares setObjVersion, so this value survives its reset.
     */
    public void setObjVersion(Integer objVersion);

}
