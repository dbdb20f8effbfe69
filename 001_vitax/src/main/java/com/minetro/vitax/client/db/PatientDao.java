/*
 * Finds patients by the vxPatientNumber or vxPatientUid property and wraps batch inserts and
 * updates of Patient entities for the base Dao. Both finders turn an empty result into an
 * ElementNotFoundException with a localized message. Updates first pass every patient through
 * LocalCatalogService.checkCatalogEntries.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.application.Application;

public class PatientDao extends Dao<Patient> {

	public PatientDao(final EntityManager entityManager) {
		super(entityManager);
	}

	public Patient findByVxNumber(final String vxnum) throws ElementNotFoundException {
		try {

			final Query q = this.createQuery("from Patient p where p.vxPatientNumber = :vxnum");
			q.setParameter("vxnum", vxnum);

			final Collection<Patient> resultList = q.getResultList();
			if (CollectionUtils.isNotEmpty(resultList) && CollectionUtils.size(resultList) > 0) {
				// we need at least 1 entry, the first one is taken
				return resultList.iterator().next();
			}

			// Throwing NoResultException here sends the empty case into the same catch that turns
			// it into the localized ElementNotFoundException.
			throw new NoResultException();

		} catch (final NoResultException exn) {
			// The message text comes from the resource map of the runtime class under key
			// PatientDao.NoPatient.Text, and the caught exception is kept as the cause.
			throw new ElementNotFoundException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("PatientDao.NoPatient.Text"), exn);
		}
	}


	public Patient findByVxUid(final UUID vxPatientUid) throws ElementNotFoundException {
		try {

			final Query q = this.createQuery("from Patient p where p.vxPatientUid = :id");
			q.setParameter("id", vxPatientUid);

			final Collection<Patient> resultList = q.getResultList();
			if (CollectionUtils.isNotEmpty(resultList) && CollectionUtils.size(resultList) > 0) {
				// we need at least 1 entry, the first one is taken
				return resultList.iterator().next();
			}

			throw new NoResultException();

		} catch (final NoResultException exn) {
			throw new ElementNotFoundException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("PatientDao.NoPatient.Text"), exn);
		}
	}

	/**
	 * Update entities.
	 */
	@Override
	public List<Patient> update(Collection<Patient> patients) {
		// check the catalog entries of each patient before updating
		for (Patient patient : patients) {
			// All patients are checked before super.update is called; a null collection fails here
			// with a NullPointerException.
			LocalCatalogService.checkCatalogEntries(patient);
		}

		return super.update(patients);
	}

	/**
	 * Insert entities.
	 */
	@Override
	public void insert(Collection<Patient> patients) {
		// Delegates unchanged; unlike update, no catalog check runs on inserted patients.
		super.insert(patients);
	}
}
