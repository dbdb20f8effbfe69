/*
 * Reads Catalog rows and works on the entries of a given catalog. The entry entity name comes from
 * the catalog itself, so one dao covers catalogs whose entries are stored in different entity
 * types.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Catalog;
import com.minetro.vitax.client.data.CatalogEntry;

import java.util.Collection;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class CatalogDao extends Dao<Catalog> {

    public CatalogDao(EntityManager entityManager) {
        super(entityManager, Catalog.class);
    }

    /**
     * No match becomes null here. More than one catalog with this name raises
     * NonUniqueResultException to the caller.
     */
    public Catalog findByName(String name) {
        try {
            Query q = createQuery("from " + getEntityName() + " xy where xy.name = :name");
            q.setParameter("name", name);
            return (Catalog) q.getSingleResult();
        } catch (NoResultException exn) {
            return null;
        }
    }

    public Catalog findByCodeSystem(String codesystem) {
        try {
            Query q = createQuery("from " + getEntityName() + " xy where xy.codesystem = :codesystem");
            q.setParameter("codesystem", codesystem);
            return (Catalog) q.getSingleResult();
        } catch (NoResultException exn) {
            return null;
        }
    }

    public int getEntryCount(Catalog catalog) {
        String entryEntityName = catalog.getEntityName();
        Query q = createQuery("SELECT COUNT(o) FROM " + entryEntityName + " AS o WHERE o.catalog = :catalog");
        q.setParameter("catalog", catalog);
        return ((Number)q.getSingleResult()).intValue();
    }

    /**
     * The result holds instances of the catalog's own entry entity, which is why the raw
     * CatalogEntry type is used.
     */
    @SuppressWarnings("rawtypes")
    public Collection<CatalogEntry> getAllEntries(Catalog catalog) {
        String entryEntityName = catalog.getEntityName();
        Query q = createQuery("from " + entryEntityName + " entry where entry.catalog = :pCatalog").setParameter("pCatalog", catalog);
        return q.getResultList();
    }
    
    /**
     * Entries are not deleted. Each one gets effectiveUntil set to the current time in a single
     * bulk update, which does not refresh entry objects already loaded in the EntityManager.
     */
    public void invalidateAllEntries(Catalog catalog) {
    	String entryEntityName = catalog.getEntityName();
        Query q = createQuery("UPDATE " + entryEntityName + " SET effectiveUntil = :now WHERE catalog = :pCatalog")
        .setParameter("pCatalog", catalog).setParameter("now", new Date());
    	q.executeUpdate();
    }

}
