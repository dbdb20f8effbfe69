/*
 * Field-less reply type; toString only wraps LifeObject's string.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class UpdatePhysiciansResponse extends LifeObject{

	/*empty response*/

	@Override
	public String toString() {
		return "UpdatePhysiciansResponse [super.toString()=" + super.toString() + "]";
	}
}
