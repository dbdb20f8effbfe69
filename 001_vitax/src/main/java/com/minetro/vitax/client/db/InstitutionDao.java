package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;

/**
 * Data access object to access the table which contains all institutions.
 */
public class InstitutionDao extends Dao<Institution>
{
  /**
   * Creates an instance.
   *
   * @param entityManager The entity manager.
   */
  public InstitutionDao(EntityManager entityManager)
  {
    // No class is passed. Dao reads Institution from the generic superclass, which works only
    // because this class extends Dao directly.
    super(entityManager);
  }

  /**
  * Searches for an institution with a specified VitaX UID.
  *
  * @param vxInstitutionUid The institution UID.
  * @return Returns the institution if found.
  * @throws ElementNotFoundException Raised if the institution cannot be found.
  */
  public Institution findByVxUid(
    UUID vxInstitutionUid
  ) throws ElementNotFoundException
  {
    try
    {
      Query q = createQuery("from " + getEntityName() + " xy where xy.vxInstitutionUid = :id");
      q.setParameter("id", vxInstitutionUid);
      return (Institution)q.getSingleResult();
    } catch (NoResultException exn)
    {
      throw new ElementNotFoundException(
        Application.getInstance().getContext().getResourceMap(
          getClass()).getString("InstitutionDao.InstitutionNotFound.Text"), exn);
    }
    catch (NonUniqueResultException exn) {
      // Duplicates are also reported as ElementNotFoundException, without a cause attached.
      throw new ElementNotFoundException("Duplicate entry for institution " + vxInstitutionUid);
    }
  }

  /**
   * Empty responsible person and main phone number are replaced by "-" on the passed entities
   * before merging. update(T) ends up here too, since it delegates to this method.
   */
  @Override
  public List<Institution> update(Collection<Institution> entities) {
    for (Institution entity: entities) {
      if (StringUtils.isEmpty(entity.getResponsiblePerson())) entity.setResponsiblePerson("-");
      if (StringUtils.isEmpty(entity.getMainPhoneNumber())) entity.setMainPhoneNumber("-");
      LocalCatalogService.checkCatalogEntries(entity);
    }
    return super.update(entities);
  }
}
