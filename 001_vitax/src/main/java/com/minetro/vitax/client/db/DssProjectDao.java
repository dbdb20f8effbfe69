/*
 * Looks up DssProject records either by netId or by a module provider and id pair. Queries go
 * through the inherited wrapped createQuery, so each read runs inside sqlSafe and returns a
 * detached entity, or null when nothing matches.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.DssProject;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

public class DssProjectDao extends Dao<DssProject>
{
  public DssProjectDao(EntityManager entityManager) {
    super(entityManager);
  }

  public DssProject findByNetId(String netId) {
    try {
      return (DssProject)createQuery("FROM " + getEntityName() + " WHERE netId = :netId")
        .setParameter("netId", netId).getSingleResult();
    } catch (NoResultException e) {
      // A missing row maps to null, but several matching rows still throw from getSingleResult.
      return null;  
    }
  }
  
  public DssProject findByModuleId(String moduleProvider, String moduleId) {
    try {
      return (DssProject)createQuery("FROM " + getEntityName() + " WHERE moduleId = :moduleId AND moduleProvider = :moduleProvider")
        .setParameter("moduleId", moduleId).setParameter("moduleProvider", moduleProvider).getSingleResult();
    } catch (NoResultException e) {
      return null;  
    }  
  }
}
