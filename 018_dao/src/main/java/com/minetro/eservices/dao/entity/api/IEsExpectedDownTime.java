/*
 * Extends IEsEvent with a message string, so a downtime inherits every timing and repeat field.
 */
package com.minetro.eservices.dao.entity.api;

public interface IEsExpectedDownTime extends IEsEvent {

	public String getMessage();

	public void setMessage(String message);

}
