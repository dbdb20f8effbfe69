/*
 * Caches users by UUID, loading misses from the user DAO. The key taken from a user is its HCP
 * UID.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserCache extends AbstractCache<UUID, User> {
  private static final Logger
	  log = LoggerFactory.getLogger(UserCache.class);
  public UserCache(String cacheName) {
	super(cacheName);
  }
  @Override
  public User retrieve(UUID key) throws ElementNotFoundException {
	// A not-found exception from the DAO passes straight to the caller.
	return Database.getInstance().getUserDao().findByVxUid(key);
  }
  @Override
  public UUID getKeyFrom(User value) {
	return value.getVxHcpUid();
  }
}
