/*
 * Serializable base DTO contract exposing a string uid and an int object version, both writable.
 */
package com.minetro.vitax.inventory.dto.api;

import java.io.Serializable;

public interface IVxDto extends Serializable {

    public String getUid();

    public int getObjVersion();

    public void setObjVersion(int objVersion);

	public void setUid(String uid);
}
