/*
 * Reports whether a patient is identified, keyed by a pair of a participant UUID and a patient
 * UUID. The local institution admin service is asked first. Only when it says no and the
 * participant belongs to a practice group is the question repeated against the practice group
 * parent's shell.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.util.Pair;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientIdentityFactory extends AbstractFactory<Pair<UUID, UUID>, Boolean> {

	private static final Logger log = LoggerFactory.getLogger(PatientIdentityFactory.class);

	/**
	 * Constructor to create factory
	 * 
	 * @param common Common object of the business layer
	 */
	public PatientIdentityFactory(Common common) {
		super(common);
	}

	@Override
	public Pair<UUID, UUID> getKeyFrom(Boolean value) {
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public Boolean retrieve(Pair<UUID, UUID> key) throws ElementNotFoundException {
		log.trace("retrieve patient identity for {} {}", key.getA(), key.getB());
		// Only the patient UUID (B) is checked; the participant UUID (A) serves only to find the
		// practice group.
		boolean patientIdentified = common.getPlatformShell().getInstitutionAdminService()
				.isPatientIdentified(key.getB().toString());
		if (!patientIdentified) {
			// in case of practice group always ask parent
			PracticeGroupConfig practiceGroupConfig = common.getPlatformShell().getClientPracticeGroupService()
						.findByParticipantId(key.getA().toString());
			// A null config means the participant has no practice group, so the local false
			// stands.
			if (practiceGroupConfig != null) {
				Shell practiceGroupParentShell = common.getPlatformShell().getPracticeGroupParentShell();
				// The parent's answer replaces the local false, whether it is true or false.
				patientIdentified = practiceGroupParentShell.getInstitutionAdminService()
						.isPatientIdentified(key.getB().toString());
			}
		}
		return patientIdentified;
	}
}
