/*
 * Fetches the single Customization row for a country and reports a missing or duplicate row as
 * ElementNotFoundException.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;

public class CustomizationDao extends Dao<Customization> {
    
    public CustomizationDao(EntityManager entityManager) {
        super(entityManager);
    }

    public Customization findByCountry(String countryStr) throws ElementNotFoundException {
        try {
            String queryString = "from " + getEntityName() + " where country = :countryStr";
            Query q = createQuery(queryString);
            q.setParameter("countryStr", countryStr);
            return (Customization) q.getSingleResult();
        } catch (NoResultException exn) {
            throw new ElementNotFoundException("No entry found in customization for "+countryStr, exn);
        } catch (NonUniqueResultException exn) {
            throw new ElementNotFoundException("Duplicate entry for country " + countryStr);
        }
    }

}
