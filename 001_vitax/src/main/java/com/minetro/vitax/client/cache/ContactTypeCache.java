/*
 * Caches contact types keyed by their string identifier, loading misses from the contact type DAO.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

public class ContactTypeCache extends AbstractCache<String, ContactType> {
  public ContactTypeCache(String cacheName) {
	super(cacheName);
  }
  @Override
  public ContactType retrieve(String key) throws ElementNotFoundException {
	// A not-found exception from the DAO passes straight to the caller.
	return Database.getInstance().getContactTypeDao().findByIdentifier(key);
  }
  @Override
  public String getKeyFrom(ContactType value) {
	return value.getIdentifier();
  }
}
