/*
 * Field-less reply type; toString only wraps the parent LifeObject string.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class SynchronizeEsCalendarResponse extends LifeObject{

	//empty response

	@Override
	public String toString() {
		return "SynchronizeEsCalendarResponse [super.toString()=" + super.toString() + "]";
	}
}
