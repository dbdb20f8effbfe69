/*
 * Keeps institution keys by institution UUID from two sources: keys registered in memory through
 * login, and keys stored in the database. Registered keys win on every path. retrieve checks them
 * first, and findAll lets them shadow database rows with the same UUID. login evicts the cached
 * entry, so the next get reloads through retrieve and sees the new key. getLogin turns a key into
 * credential data for its institution.
 */
package com.minetro.vitax.client.cache;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InstitutionKeyCache extends AbstractCache<UUID, InstitutionKey> {
  public InstitutionKeyCache(String cacheName) {
	super(cacheName);
  }
  public void login(InstitutionKey key) {
	// A later login for the same UUID replaces the earlier one.
	externalLogins.put(key.getVxInstitutionUid(), key);
	remove(key.getVxInstitutionUid());
  }
  @Override
  public UUID getKeyFrom(InstitutionKey value) {
	return value.getVxInstitutionUid();
  }

  @Override
  public InstitutionKey retrieve(UUID vxInstitutionUid) throws ElementNotFoundException {
	InstitutionKey key = externalLogins.get(vxInstitutionUid);
	if (key == null)
	  key = Database.getInstance().getInstitutionKeyDao().findByVxUid(vxInstitutionUid);
	return key;
  }
  public List<InstitutionKey> findAll() {
	// A copy, so adding database keys leaves the registered logins unchanged.
	Map<UUID, InstitutionKey> cacheLogins = new HashMap(externalLogins);
	try {
	  List<InstitutionKey> allDbInstitution = Database.getInstance().getInstitutionKeyDao().findAll();
	  for (InstitutionKey institutionKey : allDbInstitution)
		if(cacheLogins.get(institutionKey.getVxInstitutionUid())==null)
		cacheLogins.put(institutionKey.getVxInstitutionUid(), institutionKey);
	} catch (Exception e) {
	  // Any failure here, checked or not, is rethrown unchecked.
	  throw new RuntimeException("Could not load institution keys from the database", e);
	}
	
	return new ArrayList<InstitutionKey>(cacheLogins.values());
  }
  public InstitutionKey findInstitutionKey(UUID vxInstitutionUid) throws ElementNotFoundException {
	try {
	  return get(vxInstitutionUid);
	} catch (ElementNotFoundException exn) {
	  // Replaces the not-found exception from get with one carrying this class's localized message
	  // and the UUID.
	  throw createNilException(vxInstitutionUid);
	}
  }
  public CredentialData getLogin(UUID vxInstitutionUid) {
	InstitutionKey key;
	try {
	  key = get(vxInstitutionUid);
	} catch (ElementNotFoundException exn) {
	  // A missing key becomes an unchecked client error of the invalid institution key type.
	  throw new ClientRuntimeException(
		  ClientErrorType.INVALID_INSTITUTION_KEY, exn.getLocalizedMessage());
	}
	// The institution UUID string serves as the credential's identity and the stored private key
	// as its secret.
	return CredentialData.key(vxInstitutionUid.toString(), "SoftwareKey", key.getPrivateKey());
  }

  // keys registered through login(), preferred over those in the database
  private Map<UUID, InstitutionKey> externalLogins
	  = new HashMap<UUID, InstitutionKey>();
}
