package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.jdesktop.application.Application;

/**
 * Data access object to retrieve institution key data objects from the database.
 */
public class InstitutionKeyDao extends Dao<InstitutionKey>
{
  /**
   * Creates a new instance.
   *
   * @param entityManager The entity manager.
   */
  public InstitutionKeyDao(EntityManager entityManager)
  {
    super(entityManager, InstitutionKey.class);
  }

  /**
   * Retrieves the key data for a specified VitaX Institution UID.
   *
   * @param vxInstitutionUid The VitaX Institution UID.
   * @return Return the institution key data if found.
   * @throws ElementNotFoundException If no key data could be found.
   */
  public InstitutionKey findByVxUid(
    UUID vxInstitutionUid
  ) throws ElementNotFoundException
  {
    try
    {
      // Uses the literal entity name InstitutionKey rather than getEntityName, so renaming the
      // entity requires editing this query.
      Query q = createQuery(
        "from InstitutionKey entity where entity.vxInstitutionUid = :vxUid");
      q.setParameter("vxUid", vxInstitutionUid);

      // More than one match throws NonUniqueResultException, which is not turned into
      // ElementNotFoundException.
      return (InstitutionKey)q.getSingleResult();
    }
    catch(NoResultException exn)
    {
      throw new ElementNotFoundException(
        Application.getInstance().getContext().getResourceMap(
          getClass()).getString("InstitutionKeyDao.NoAccessData.Text"), exn);
    }
  }
}
