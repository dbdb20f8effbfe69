/*
 * Looks up a physician by external id through the appointment service for the physician cache;
 * reverse key derivation is unsupported.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.appointment.dto.Physician;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicianCacheFactory extends AbstractFactory<String, Physician> {

	private static final Logger log = LoggerFactory.getLogger(PhysicianCacheFactory.class);

	/**
	 * Constructor to create new factory
	 * 
	 * @param common Common objects of the actual session
	 */
	public PhysicianCacheFactory(Common common) {
		super(common);
	}
	
	@Override
	public String getKeyFrom(Physician value) {
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public Physician retrieve(String physicianExId) throws ElementNotFoundException {
		log.trace("retrieve physician with exId={}", physicianExId);
		List<Physician> physicians =
			common.getPlatformShell().getAppointmentService().findPhysiciansByExIds(Collections.singletonList(physicianExId));
		if (!physicians.isEmpty()) {
			return physicians.get(0);
		}
		// No match gives null instead of ElementNotFoundException, so callers must handle a null
		// physician.
		return null;
	}
}
