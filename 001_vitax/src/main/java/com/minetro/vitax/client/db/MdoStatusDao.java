/*
 * Looks up one MdoStatus row by institution and mdo UUID through a query built from the base Dao's
 * entity name, giving null when none matches and the first row when several do.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.MdoStatus;

import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;

public class MdoStatusDao extends Dao<MdoStatus> {

	public MdoStatusDao(EntityManager entityManager) {
		super(entityManager, MdoStatus.class);
	}

	public MdoStatus get(final UUID vxInstitutionUid, final UUID mdo) {
		final List<MdoStatus> resultList = this.createQuery("FROM " + this.getEntityName() + " WHERE institution = :institution AND mdo = :mdo")
				.setParameter("institution", vxInstitutionUid)
				.setParameter("mdo", mdo)
				.getResultList();
		// An empty list gives null rather than an exception, so callers must check for null.
		if (resultList.isEmpty()) {
			return null;
		} else {
			return resultList.iterator().next();
		}
	}
}
