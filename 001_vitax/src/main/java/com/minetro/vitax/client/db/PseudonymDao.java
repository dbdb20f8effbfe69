/*
 * Queries Pseudonym entities by dssProject, by participantUid, or by both, building each query
 * string from the base Dao's entity name.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Pseudonym;

import java.util.Collection;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

public class PseudonymDao extends Dao<Pseudonym> {

	public PseudonymDao(EntityManager entityManager) {
		super(entityManager, Pseudonym.class);
	}

	public Collection<Pseudonym> findAllByProject(UUID dssProject) {
		try {
			return createQuery("FROM " + getEntityName() + " WHERE dssProject = :dssProject")
					.setParameter("dssProject", dssProject)
					.getResultList();
		} catch (NoResultException exn) {
			return null;
		}
	}


	public Pseudonym findByProjectAndParticipant(UUID dssProject, UUID participant) {
		try {
			// No match gives null through the catch below; two or more matching rows raise
			// NonUniqueResultException, which is not caught here and reaches the caller.
			return (Pseudonym) createQuery("FROM " + getEntityName() + " WHERE dssProject = :dssProject AND participantUid = :participantUid")
					.setParameter("dssProject", dssProject)
					.setParameter("participantUid", participant)
					.getSingleResult();
		} catch (NoResultException exn) {
			return null;
		}
	}


	/**
	 * No exception handling here; the list comes straight from the query.
	 */
	public Collection<Pseudonym> findByParticipant(UUID participant) {
		return createQuery("FROM " + getEntityName() + " WHERE participantUid = :participantUid")
			.setParameter("participantUid", participant)
			.getResultList();
	}
}
