/*
 * Sends treatment advice and physician to-do objects to the DocPortal as NEW objects with no
 * destination. Each send is silently skipped when the base class found no DocPortal instance.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.client.data.docportal.DpPhysicianToDo;
import com.minetro.vitax.client.data.docportal.DpTreatmentAdvice;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sends recommendations to the DocPortal
 *
 */
public class DpRecommendations extends DocPortalRequests {
	private static final Logger log = LoggerFactory.getLogger(DpRecommendations.class);

	/***
	 * send TreatmentAdvice
	 *
	 * @param treatmentAdvice
	 */
	public void sendTreatmentAdvice(DpTreatmentAdvice treatmentAdvice) {
		if (getDocPortal() != null) {
			// The advice's own id becomes the object id, so sending the same advice twice reuses
			// one id.
			getDocPortal().sendData(treatmentAdvice.toObjectstateObject(treatmentAdvice.getAdviceId(), null, DpObjectStates.NEW, false, true));  //no destination
		}
	}


	/***
	 * send PhysicianToDo
	 *
	 * @param physicianToDo
	 */
	public void sendPhysicianToDo(DpPhysicianToDo physicianToDo) {
		if (getDocPortal() != null) {
			// A random UUID is the object id, so every call produces a distinct object even for
			// the same to-do.
			getDocPortal().sendData(physicianToDo.toObjectstateObject(UUID.randomUUID().toString(), null, DpObjectStates.NEW, false, true));  //no destination

		}
	}

}
