/*
 * Holds process-wide singletons: one ehcache manager built lazily from a classpath config file,
 * and one lazily created cache per entity type. Each cache getter also registers its cache under
 * the DAO's entity name. That lets removeEntity evict an entity knowing only its entity name. An
 * entity type whose getter has not yet run is not registered, and removeEntity ignores it.
 */
package com.minetro.vitax.client.cache;

import com.minetro.vitax.client.db.Database;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {

  private static net.sf.ehcache.CacheManager ehCacheManager = null;

  /**
   * Synchronized so concurrent first calls build a single manager. The config path is resolved
   * from the class loader root.
   */
  static synchronized net.sf.ehcache.CacheManager getEhCacheManager() {
	if (ehCacheManager == null) {
	  URL configFile = CacheManager.class.
		  getClassLoader().
		  getResource("com/minetro/vitax/client/ehcache.xml");
	  ehCacheManager = new net.sf.ehcache.CacheManager(configFile);
	}
	return ehCacheManager;
  }
  /**
   * Filled only by the getters below. Its keys are DAO entity names, not the ehcache names passed
   * to the cache constructors.
   */
  private static Map<String, AbstractCache<?, ?>> entityCaches =
	  new HashMap<String, AbstractCache<?, ?>>();

  /**
   * The raw type lets any object reach getKeyFrom. An entity of the wrong class fails with a
   * ClassCastException inside the subclass's getKeyFrom.
   */
  public static void removeEntity(String entityName, Object entity) {
	AbstractCache cache = entityCaches.get(entityName);
	if (cache != null)
	  cache.remove(cache.getKeyFrom(entity));
  }
  private static PatientCache patientCache;
  public static PatientCache getPatientCache() {
	if (patientCache == null) {
	  // The constructor argument is the ehcache name looked up in the config file.
	  patientCache = new PatientCache("Patient");
	  entityCaches.put(
		  Database.getInstance().getPatientDao().getEntityName(),
		  patientCache);
	}
	return patientCache;
  }
  private static UserCache userCache;
  public static UserCache getUserCache() {
	if (userCache == null) {
	  userCache = new UserCache("User");
	  entityCaches.put(
		  Database.getInstance().getUserDao().getEntityName(),
		  userCache);
	}
	return userCache;
  }
  private static InstitutionCache institutionCache;
  public static InstitutionCache getInstitutionCache() {
	if (institutionCache == null) {
	  institutionCache = new InstitutionCache("Institution");
	  entityCaches.put(
		  Database.getInstance().getInstitutionDao().getEntityName(),
		  institutionCache);
	}
	return institutionCache;
  }
  private static InstitutionKeyCache institutionKeyCache;
  public static InstitutionKeyCache getInstitutionKeyCache() {
	if (institutionKeyCache == null) {
	  institutionKeyCache = new InstitutionKeyCache("InstitutionKey");
	  entityCaches.put(
		  Database.getInstance().getInstitutionKeyDao().getEntityName(),
		  institutionKeyCache);
	}
	return institutionKeyCache;
  }
  private static ContactTypeCache contactTypeCache;
  public static ContactTypeCache getContactTypeCache() {
	if (contactTypeCache == null) {
	  contactTypeCache = new ContactTypeCache("ContactType");
	  entityCaches.put(
		  Database.getInstance().getContactTypeDao().getEntityName(),
		  contactTypeCache);
	}
	return contactTypeCache;
  }
}
