/*
 * Field-less reply type; toString only wraps LifeObject's string.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class UpdatePracticeResponse extends LifeObject{

	/*empty response*/

	@Override
	public String toString() {
		return "UpdatePracticeResponse [super.toString()=" + super.toString() + "]";
	}
}
