/*
 * Pairs an institution uid, passed to LifeBaseRequest, with one Practice object held by reference
 * and returned unchanged. The private constructor sets both to null.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class UpdatePracticeRequest extends LifeBaseRequest {

	private final Practice practice;

	private UpdatePracticeRequest() {
		this (null, //String vxInstitutionUid,  
				null //Practice practice
		);
	}
	
	public UpdatePracticeRequest(final String vxInstitutionUid, final Practice practice) {
		super(vxInstitutionUid);
		this.practice = practice;
	}

	public Practice getPractice() {
		return practice;
	}

	@Override
	public String toString() {
		return "UpdatePracticeRequest [practice=" + practice + ", super.toString()="
				+ super.toString() + "]";
	}
}
