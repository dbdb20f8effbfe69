/*
 * Finds a User by its vxHcpUid property and checks the catalog entries of each user before a batch
 * update through the base Dao.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.jdesktop.application.Application;

public class UserDao extends Dao<User> {

	public UserDao(final EntityManager entityManager) {
		super(entityManager);
	}

	public User findByVxUid(final UUID vxUserUid) throws ElementNotFoundException {
		try {

			final Query q = this.createQuery("from " + this.getEntityName() + " xy where xy.vxHcpUid = :id");
			q.setParameter("id", vxUserUid);
			// No match becomes ElementNotFoundException below; several matches raise
			// NonUniqueResultException, which is not caught here.
			return (User) q.getSingleResult();

		} catch (final NoResultException exn) {
			// The message comes from the runtime class's resource map under key
			// UserDao.NoUserFound.Text.
			throw new ElementNotFoundException(Application.getInstance().getContext().getResourceMap(this.getClass()).getString("UserDao.NoUserFound.Text"), exn);
		}
	}

	/**
	 * Update entities.
	 */
	@Override
	public List<User> update(Collection<User> users) {
		// check the catalog entries of each user before updating
		for (User user : users) {
			LocalCatalogService.checkCatalogEntries(user);
		}

		return super.update(users);
	}
}
