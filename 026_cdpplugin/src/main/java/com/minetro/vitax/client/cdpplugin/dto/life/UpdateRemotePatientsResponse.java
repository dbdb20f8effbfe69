/*
 * Field-less reply type; toString only wraps LifeObject's string.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class UpdateRemotePatientsResponse extends LifeObject{

	/*empty response*/

	@Override
	public String toString() {
		return "UpdateRemotePatientsResponse [super.toString()=" + super.toString() + "]";
	}
}
