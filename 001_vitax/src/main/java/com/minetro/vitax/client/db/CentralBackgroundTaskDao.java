/*
 * Ties the shared background task queue logic to the CentralBackgroundTask entity.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.CentralBackgroundTask;

import javax.persistence.EntityManager;

public class CentralBackgroundTaskDao extends BackgroundTaskDao {

 	public CentralBackgroundTaskDao(EntityManager entityManager) {
        super(entityManager, CentralBackgroundTask.class);
    }
}
