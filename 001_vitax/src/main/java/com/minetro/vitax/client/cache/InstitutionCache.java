/*
 * Caches institutions by UUID. On a miss it looks in the local database first, then asks the
 * server and saves what the server returns locally.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstitutionCache extends AbstractCache<UUID, Institution> {
  private static final Logger
	log = LoggerFactory.getLogger(InstitutionCache.class);
  public InstitutionCache(String cacheName) {
	super(cacheName);
  }
	@Override
  public Institution retrieve(UUID key) throws ElementNotFoundException {
	Institution result = null;
	try {
	  result = Database.getInstance().getInstitutionDao().findByVxUid(key);
	} catch (ElementNotFoundException exn) {
	  // not in the local database: load it from the server and store it locally
	  try {
		// The office model is disposed in the finally block whether or not the server call
		// succeeds.
		OfficeModel office = OfficeModel.getInstance(null);
		try {
		  Institution serverData = office.findInstitutionByUid(key);
		  if (serverData != null)
			result = Database.getInstance().getInstitutionDao().update(serverData);
		  else
			throw exn;
		} finally {
		  office.dispose();
		}
	  } catch (Exception exn2) {
		// On a network error, any entry held for the key is evicted. Other failures are logged.
		// Either way the exception is rethrown.
		if(OfficeModel.isNetworkError(exn2)){
			remove(key);
		}else{
			log.error("Error loading institution ({}).", key);
		}
		throw exn2;
	  }
	}
	return result;
  }
  @Override
  public UUID getKeyFrom(Institution value) {
	return value.getVxInstitutionUid();
  }
}
