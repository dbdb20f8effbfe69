/*
 * Response type with no fields of its own, and its toString only wraps LifeObject's.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class CreateEsTimeLockSequencesResponse extends LifeObject {

	@Override
	public String toString() {
		return "CreateEsTimeLockSequencesResponse [super.toString()=" + super.toString() + "]";
	}

}
