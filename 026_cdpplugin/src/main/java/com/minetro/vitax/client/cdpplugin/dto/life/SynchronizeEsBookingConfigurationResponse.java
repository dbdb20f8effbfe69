/*
 * Reply type with no fields of its own; toString only wraps LifeObject's string.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class SynchronizeEsBookingConfigurationResponse extends LifeObject{

	//empty response

	@Override
	public String toString() {
		return "SynchronizeEsBookingConfigurationResponse [super.toString()=" + super.toString() + "]";
	}
}
