/*
 * Caches patients by patient UUID, loading misses from the patient DAO.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientCache extends AbstractCache<UUID, Patient> {
  private static final Logger
	  log = LoggerFactory.getLogger(PatientCache.class);
  public PatientCache(String cacheName) {
	super(cacheName);
  }
  @Override
  public Patient retrieve(UUID key) throws ElementNotFoundException {
	return Database.getInstance().getPatientDao().findByVxUid(key);
  }
  @Override
  public Map<UUID, Patient> retrieve(Collection<UUID> keys) {
	return super.retrieve(keys);
  }
  @Override
  public UUID getKeyFrom(Patient value) {
	return value.getVxPatientUid();
  }
}
