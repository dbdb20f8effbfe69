/*
 * Looks up catalog entries of one entity type T by identifier, or lists them, and matches the
 * catalog through its code system. Both identifier lookups turn a missing entry into
 * ElementNotFoundException. Its localized message comes from the application's resource map,
 * filled in with the identifier and the catalog.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Catalog;
import com.minetro.vitax.client.data.CatalogEntry;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class CatalogEntryDao<T extends CatalogEntry> extends Dao<T> {
	
	public CatalogEntryDao(EntityManager entityManager, Class<T> persistentClass) {
        super(entityManager, persistentClass);
    }

	/**
     * Finds an entry using it's identifier and the catalog it is in.
     */
	public T findCatalogEntryByIdentifier(String name, Catalogs catalog) throws ElementNotFoundException {
		String queryString = "from " + getEntityName() + " xy where xy.identifier = :name and xy.catalog.codesystem = :catalog";
		try {
			Query q = createQuery(queryString);
			q.setParameter("name", name);
			// The query matches the enum's code system, while the error message below names the
			// enum constant, for example CONTACT_TYPE rather than ContactType.
			q.setParameter("catalog", catalog.getCodeSystem());
			
			// More than one match is not caught here and reaches the caller as
			// NonUniqueResultException.
			return (T) q.getSingleResult();
		}
		catch (NoResultException exn) {
			ResourceMap resMap = Application.getInstance().getContext().getResourceMap(CatalogEntryDao.class);
			throw new ElementNotFoundException(StringTools.formatMessage(resMap.getString("CatalogEntryDao.NoCatalogEntry.Text", new Object[0]), new Object[] {name, catalog.name()}), exn);
		}
		
	}

	/**
     * Finds an entry using it's identifier and the catalog it is in.
     */
    public T findCatalogEntryByIdentifier(String name, String catalogCodeSystem) throws ElementNotFoundException {
        try {
            String queryString = "from " + getEntityName() + " xy where xy.identifier = :name and xy.catalog.codesystem = :catalogCodeSystem";
            Query q = createQuery(queryString);
            q.setParameter("name", name);
            q.setParameter("catalogCodeSystem", catalogCodeSystem);

            return (T) q.getSingleResult();
        }
        catch (NoResultException exn) {
            ResourceMap resMap = Application.getInstance().getContext().getResourceMap(CatalogEntryDao.class);
            // Here the message carries the code system string as given, because there is no enum
            // constant.
            throw new ElementNotFoundException(StringTools.formatMessage(resMap.getString("CatalogEntryDao.NoCatalogEntry.Text", new Object[0]), new Object[] {name, catalogCodeSystem}), exn);
        }
    }

	/**
     * Returns a collection with all entries for the given catalog.
     */
	@SuppressWarnings("unchecked")
	public Collection<T> findAll(Catalogs catalog) {
		// Entries come only from this dao's entity T. An unknown code system gives an empty
		// collection.
		Query q = createQuery("from " + getEntityName() + " xy  where xy.catalog.codesystem = :catalog");
		q.setParameter("catalog", catalog.getCodeSystem());
		 
		return (Collection<T>) q.getResultList();
	}


	public int getEntryCount(Catalog catalog) {
		
		// Counts in this dao's entity T, unlike CatalogDao.getEntryCount, which counts in the
		// entity named by the catalog.
		Query q = createQuery("SELECT COUNT(o) FROM " + this.getEntityName() + " AS o WHERE o.catalog = :catalog");
		q.setParameter("catalog", catalog);
		return ((Number)q.getSingleResult()).intValue();

	}

}
