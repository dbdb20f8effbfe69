/*
 * Marked @Deprecated: a Serializable view of an appointment type that holds its physician and
 * location as plain strings (uid, exId and name) rather than the object references
 * IEsAppointmentType uses. Only the physician has a uid; location has just exId and name.
 */
package com.minetro.eservices.dao.dpo.pro;

import java.io.Serializable;

@Deprecated
public interface IEsAppointmentTypeLiveDpo extends Serializable {

	public String getUid();

	public void setUid(String uid);

	public String getExId();

	public void setExId(String exId);

	public String getName();

	public void setName(String name);

	public String getPhysicianUid();

	public void setPhysicianUid(String physicianUid);

	public String getPhysicianExId();

	public void setPhysicianExId(String physicianExId);

	public String getPhysicianName();

	public void setPhysicianName(String physicianName);

	public String getLocationExId();

	public void setLocationExId(String locationExId);

	public String getLocationName();

	public void setLocationName(String locationName);

}
