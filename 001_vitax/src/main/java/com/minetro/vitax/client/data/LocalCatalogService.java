/*
 * Brings the locally stored catalogs in line with the platform's catalog service, and resolves
 * catalog entries from the local database. updateCatalogs first fetches the platform catalog for
 * each Catalogs constant whose local entity class resolves to a CatalogEntry subclass. For each of
 * those it creates a missing local Catalog, maps platform entries by code (after renaming some
 * codes) and local entries by identifier, diffs the two maps, and writes the new and changed
 * entries through the entry DAO. deleteAllCatalogEntries empties each catalog's entries before
 * removing the catalogs. The checkCatalogEntries overloads swap the catalog references inside
 * domain objects for stored instances through the get* lookups, and the find* methods read the
 * local cache with the platform as fallback. Every method is static and shares no state beyond the
 * logger, reaching storage and the platform through the Database and OfficeModel singletons.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.CatalogEntryDao;
import com.minetro.vitax.client.db.Catalogs;
import com.minetro.vitax.client.db.ContactTypeDao;
import com.minetro.vitax.client.db.CountryDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.db.GenderDao;
import com.minetro.vitax.client.db.InstitutionTypeDao;
import com.minetro.vitax.client.db.InsurantStatusDao;
import com.minetro.vitax.client.db.SpecialisationDao;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalCatalogService {

  private static final Logger log = LoggerFactory.getLogger(LocalCatalogService.class);

  /**
   * Updates the catalogs of the local database with the version of the platform.
   * Missing local catalogs and entries are created, changed entries are updated.
   */
  public static void updateCatalogs() {
    // The platform catalog service comes from the application model and is used only to fetch
    // catalog metadata here; entries are fetched later through findCatalogEntries.
    final CatalogService catalogService= OfficeModel.getInstance(null).getCatalogService();
    // Holds only the catalogs that passed the entity class check, and the write loop below
    // iterates this map alone. Because it is a HashMap, catalogs are written in hash order rather
    // than enum order.
    Map<Catalogs, com.jalmenex.life.catalogs.dto.Catalog> platformCatalogs= new HashMap<Catalogs, com.jalmenex.life.catalogs.dto.Catalog>();
    for (Catalogs catalogAssignment : Catalogs.values()) {
      com.jalmenex.life.catalogs.dto.Catalog platformCatalog= getPlatformCatalog( catalogService, catalogAssignment );
      if (platformCatalog != null) {
        try {
          // ClientEntity is referenced without an import, so it lives in this file's package, and
          // the class name becomes that package plus the local entity name. For example, the
          // entity name Gender resolves to com.minetro.vitax.client.data.Gender.
          String className= ClientEntity.class.getPackage().getName() + "." + catalogAssignment.getLocalEntityName();
          Class<?> entryClass= Class.forName(className);
          // A class that loads but is not a CatalogEntry is turned into an exception so that it
          // ends up in the same catch as a missing class.
          if (!CatalogEntry.class.isAssignableFrom(entryClass)) {
            throw new IllegalArgumentException(StringTools.formatMessage("Illegal catalog class {}!", className));
          }
          platformCatalogs.put(catalogAssignment, platformCatalog);
        } catch (Exception exn) {
          // Both a missing class and a rejected class land here: the catalog is left out of
          // platformCatalogs and is not synchronised, and the method carries on with the next
          // constant.
          log.warn("Ignoring catalog {} because the specified entity \"{}\" could not be loaded.", platformCatalog.getCodesystem(), platformCatalog.getEntityName());
        }
      } else {
        // A null from the platform only gets logged; nothing is created or changed locally for
        // that catalog.
        log.error("Couldn't find platform catalog {}!", catalogAssignment.getPlatformName());
      }
    }

    // Write the fetched catalogs
    for (Catalogs catalogAssignment : platformCatalogs.keySet()) {
      com.jalmenex.life.catalogs.dto.Catalog platformCatalog= platformCatalogs.get(catalogAssignment);
      // Local catalogs are matched by the code system from the enum, not by the platform id.
      Catalog localCatalog= findLocalCatalog( catalogAssignment );
      if (localCatalog == null) {
        log.debug("Creating catalog {}(id {}) because it doesn't exist yet", platformCatalog.getName(), platformCatalog.getId());
        // createLocalCatalog re-reads the row after inserting it, so a failed re-read leaves
        // localCatalog null and reaches the error branch below.
        localCatalog= createLocalCatalog( platformCatalog, catalogAssignment );
      }
      if (localCatalog != null) {
        // Keys are platform codes after mergeEntry has renamed them, so they line up with the
        // identifiers used in readLocalCatalogEntries.
        Map<String, com.jalmenex.life.catalogs.dto.CatalogEntry> platformEntriesMap= readPlatformCatalogEntries( platformCatalog );
        // An empty platform catalog changes nothing locally. Entries that exist only locally are
        // never deleted by this method in any case, because only platform keys are iterated.
        if (!platformEntriesMap.isEmpty()) {
          try {
            Map<String, CatalogEntry> localCatalogEntriesMap = readLocalCatalogEntries( catalogAssignment );
            Class<? extends CatalogEntry> localCatalogEntryClass= getLocalCatalogEntryClass( catalogAssignment.getLocalEntityName() );
            List<com.jalmenex.life.catalogs.dto.CatalogEntry> missingLocalEntries= new ArrayList<com.jalmenex.life.catalogs.dto.CatalogEntry>();
            List<CatalogEntry> changedEntries= new ArrayList<CatalogEntry>();
            // missingLocalEntries and changedEntries are filled in place as output parameters.
            findMissingAndChangedEntries( localCatalog, localCatalogEntryClass, platformEntriesMap, localCatalogEntriesMap, missingLocalEntries, changedEntries);

            if (CollectionUtils.isNotEmpty( missingLocalEntries ) || CollectionUtils.isNotEmpty( changedEntries )) {
              // The DAO is looked up only when there is at least one entry to write.
              CatalogEntryDao catalogEntryDao= Database.getInstance().getCatalogEntryDao( localCatalogEntryClass );
              if (CollectionUtils.isNotEmpty( missingLocalEntries )) {
                log.info("Creating {} missing entries of catalog {} ({}).", missingLocalEntries.size(), catalogAssignment.getLocalEntityName(),  catalogAssignment.getCodeSystem());
                for (com.jalmenex.life.catalogs.dto.CatalogEntry missingEntry : missingLocalEntries) {
                  CatalogEntry localEntry= mapCatalogEntry( localCatalog, localCatalogEntryClass, missingEntry );
                  // New entries are also stored with update, and the entity it returns supplies
                  // the uid that gets logged.
                  ClientEntity updatedEntity = catalogEntryDao.update( localEntry );
                  log.trace("Add entry {} to local catalog {} with id {}.", missingEntry.getCode(), localCatalog.getCodesystem(), updatedEntity.getUid() );
                }
              }
              if (CollectionUtils.isNotEmpty( changedEntries )) {
                log.info("Updating {} changed entries of catalog {} ({}).", changedEntries.size(), catalogAssignment.getLocalEntityName(),  catalogAssignment.getCodeSystem());
                for (CatalogEntry changedEntry : changedEntries) {
                  // changedEntry is the existing local entity, already refreshed in place by
                  // findMissingAndChangedEntries, not a freshly mapped copy.
                  ClientEntity updatedEntity = catalogEntryDao.update( changedEntry );
                  log.trace("Changed entry {} in local catalog {} with id {}.", changedEntry.getIdentifier(), localCatalog.getCodesystem(), updatedEntity.getUid() );
                }
              }
            } else {
              log.debug("No changes detected for catalog {} ({}).", catalogAssignment.getLocalEntityName(),  catalogAssignment.getCodeSystem());
            }
          } catch (ClassNotFoundException cnfe) {
            // Unlike the first loop, where a bad class just skips that catalog, a
            // ClassNotFoundException here aborts the whole sync, and catalogs not yet processed
            // stay as they are.
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, StringTools.formatMessage("ClassNotFoundException!  {0} is missing", catalogAssignment.getLocalEntityName()));
          }
        }
        else {
          log.warn("Platform catalog {} contains no entries!", catalogAssignment.getPlatformName());
        }
      } else {
        log.error("Couldn't find local catalog {}!", catalogAssignment.getCodeSystem());
      }
    }
  }

  /**
   * Builds a local entry from a platform DTO through Dozer, attaches the local catalog, fills in a
   * default effective-until and stamps the current localisation. It serves both for new entries
   * and for the comparison copies in getChangedCatalogEntry, so both carry the same derived
   * values.
   */
  private static CatalogEntry mapCatalogEntry(Catalog localCatalog,
      Class<? extends CatalogEntry> localCatalogEntryClass,
      com.jalmenex.life.catalogs.dto.CatalogEntry platformEntry
  ) {
    CatalogEntry localEntry= Dozer.pl2client(platformEntry, localCatalogEntryClass);
    localEntry.setCatalog(localCatalog);
    // effective until is optional -> default far in the future (deprecated Date constructor, year counted from 1900)
    if (platformEntry.getEffectiveUntil() == null) {
      // Month index 11 means December because Date months start at 0; the time is midnight in the
      // default time zone.
      @SuppressWarnings("deprecation")
      Date maxDate= new Date( 2099, 11, 31, 0, 0, 0 );
      localEntry.setEffectiveUntil( maxDate);
    }
    // set localisation based on the operating system locale
    localEntry.setLocalisation(getLocalisation());
    return localEntry;
  }

  /**
   * Derives the localisation tag from the JVM default locale. A locale of German in Austria yields
   * de_AT, and a locale with no country, such as plain en, yields en.
   */
  private static String getLocalisation() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    
    if (StringTools.isEmpty(locale.getCountry())) {
        return language;
    } else {
        return language + "_" + locale.getCountry();
    }
  }

  /**
   * The local uid is set to the platform id, which is why the catalog can be read back by
   * platformCatalog.getId() straight after the insert. Entity name and code system come from the
   * enum; name and description come from the platform.
   */
  private static Catalog createLocalCatalog(com.jalmenex.life.catalogs.dto.Catalog platformCatalog, Catalogs catalogAssignment ) {
    Catalog localCatalog= new Catalog();
    localCatalog.setEntityName( catalogAssignment.getLocalEntityName() );
    localCatalog.setCodesystem( catalogAssignment.getCodeSystem() );
    localCatalog.setDescription( platformCatalog.getDescription() );
    localCatalog.setName( platformCatalog.getName() );
    localCatalog.setUid( platformCatalog.getId() );
    Database.getInstance().getCatalogDao().insert( localCatalog );
    localCatalog= Database.getInstance().getCatalogDao().find( platformCatalog.getId() );
    return localCatalog;
  }

  private static com.jalmenex.life.catalogs.dto.Catalog getPlatformCatalog(CatalogService catalogService, Catalogs catalogAssignment) {
    com.jalmenex.life.catalogs.dto.Catalog platformCatalog = null;
    // The platform is asked for the enum's platform name with _id appended, so a platform name P
    // is requested as P_id.
    platformCatalog= catalogService.getCatalog( catalogAssignment.getPlatformName() + "_id" );
    // The isTraceEnabled guard skips the four trace calls and their getter calls when trace
    // logging is off.
    if (log.isTraceEnabled() && platformCatalog != null) {
      log.trace("-----------------------------------------------");
      log.trace("Catalog = {}_id => inventoryName {}", catalogAssignment.getPlatformName(), catalogAssignment.getCodeSystem());
      log.trace("platformName={},\tentityName={},\tdefaultLocale={},\tid={}", platformCatalog.getName(), platformCatalog.getEntityName(), platformCatalog.getDefaultLocale(), platformCatalog.getId());
      log.trace("-----------------------------------------------");
    }
    return platformCatalog;
  }

  private static Catalog findLocalCatalog(Catalogs catalogAssignment) {
    return Database.getInstance().getCatalogDao().findByCodeSystem( catalogAssignment.getCodeSystem() );
  }

  /**
   * Fetches every entry of the platform catalog with no version given and renames codes through
   * mergeEntry before keying by code. If two entries share a code after renaming, the later one
   * replaces the earlier in the map.
   */
  private static Map<String, com.jalmenex.life.catalogs.dto.CatalogEntry> readPlatformCatalogEntries(com.jalmenex.life.catalogs.dto.Catalog platformCatalog) {
    log.trace("Read all platfom catalog entries for catalog {}", platformCatalog.getId());
    Collection<com.jalmenex.life.catalogs.dto.CatalogEntry> allEntries= findCatalogEntries(platformCatalog.getId(), null);
    Map<String, com.jalmenex.life.catalogs.dto.CatalogEntry> platformIdentifierMap= new HashMap<>();
    for (com.jalmenex.life.catalogs.dto.CatalogEntry entry : allEntries) {
      log.trace("catalogId={},\tname={},\tcode={},\tid={},\tuntil={}", entry.getCatalogId(), entry.getName(), entry.getCode(), entry.getId(), entry.getEffectiveUntil());
      mergeEntry(platformCatalog, entry);
      // Comparison for the element's existance takes place by using the code, while for information's conformance
      // the version is compared as well. (If a version differs, the entry is treated as changed)
      platformIdentifierMap.put( entry.getCode(), entry);
    }
    return platformIdentifierMap;
  }
  
  /**
   * Renames platform codes in place so they match the identifiers stored locally. The catalog is
   * chosen by comparing its code system case-insensitively with the enum platform names. Any code
   * not listed passes through unchanged.
   */
  private static void mergeEntry(final com.jalmenex.life.catalogs.dto.Catalog platformCatalog, final com.jalmenex.life.catalogs.dto.CatalogEntry entry) {
    if (StringUtils.equalsIgnoreCase(Catalogs.CONTACT_TYPE.getPlatformName(), platformCatalog.getCodesystem())) {
      // Mapping mit den Daten aus dem PL
      if ("PHONE_MOBILE".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("PHONEMOBILE");
      } else if ("PHONE_PRIVATE".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("PHONEPRIVATE");
      } else if ("WEB".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("HOMEPAGE");        
      } else if ("PHONE_OFFICE".equals(entry.getCode())) {
        entry.setCode("PHONEOFFICE");        
      }
    } else if (StringUtils.equalsIgnoreCase(Catalogs.INSTITUTION_TYPE.getPlatformName(), platformCatalog.getCodesystem())) {
      if ("PHYSICIAN_PRACTICE".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("SURGERY");
      }
    } else if (StringUtils.equalsIgnoreCase(Catalogs.INSURANT_STATUS.getPlatformName(), platformCatalog.getCodesystem())) {
      // The insurant status codes are shortened to single letters: COMPULSORY becomes M, PENSION
      // becomes R and FAMILY becomes F.
      if ("COMPULSORY".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("M");
      } else if ("PENSION".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("R");
      } else if ("FAMILY".equalsIgnoreCase(entry.getCode())) {
        entry.setCode("F");
      }      
    }
  }

  /**
   * Loads all stored entries of the catalog through the DAO for its entity class and keys them by
   * identifier; if two entries share an identifier, the last one wins. It throws
   * ClassNotFoundException when the entity class cannot be loaded.
   */
  private static Map<String, CatalogEntry> readLocalCatalogEntries(Catalogs catalogAssignment) throws ClassNotFoundException{
    log.trace("Read all platfom catalog entries for catalog {}", catalogAssignment.getLocalEntityName());
    Class<? extends CatalogEntry> localEntityClass= getLocalCatalogEntryClass( catalogAssignment.getLocalEntityName() );
    Collection<? extends CatalogEntry> localEntries= Database.getInstance().getCatalogEntryDao(localEntityClass).findAll( catalogAssignment );
    Map<String, CatalogEntry> localEntriesMap = new HashMap<String, CatalogEntry>();
    for (CatalogEntry localEntry : localEntries) {
      localEntriesMap.put( localEntry.getIdentifier(), localEntry );
    }
    return localEntriesMap;
  }

  private static Class<? extends CatalogEntry> getLocalCatalogEntryClass(String entity) throws ClassNotFoundException {
    Class<?> entryClass= Class.forName(ClientEntity.class.getPackage().getName() + "." + entity);
    // asSubclass throws ClassCastException when the loaded class is not a CatalogEntry subclass.
    return entryClass.asSubclass( CatalogEntry.class );
  }

  /**
   * Collects the platform entries missing in the local database and the local entries
   * that differ from the platform.
   */
  private static void findMissingAndChangedEntries(
      Catalog localCatalog,
      Class<? extends CatalogEntry> localCatalogEntryClass, 
      Map<String, com.jalmenex.life.catalogs.dto.CatalogEntry> platformEntriesMap,
      Map<String, CatalogEntry> localEntriesMap,
      List<com.jalmenex.life.catalogs.dto.CatalogEntry> missing,
      List<CatalogEntry> changed
  ) {
    // With no local entries at all, every platform entry counts as missing and no per-entry
    // comparison takes place.
    if (!localEntriesMap.isEmpty()) {
      for (String platformIdent : platformEntriesMap.keySet()) {
        String msg = StringTools.formatMessage("search for {0} - ", platformIdent);
        CatalogEntry localEntry = localEntriesMap.get(platformIdent);
        if (localEntry == null) {
          missing.add(platformEntriesMap.get(platformIdent));
          msg += StringTools.formatMessage("\tnot found! Must be added to {0} ", localCatalog.getCodesystem());
          
        } else {
          // The comparison is made against a freshly mapped copy, so derived values such as
          // localisation and the default effective-until are compared on equal terms.
          CatalogEntry changedEntry = getChangedCatalogEntry(localCatalog, localCatalogEntryClass, localEntry, platformEntriesMap.get(platformIdent));
          if (changedEntry != null) {
            // The stored local entity is refreshed from the mapped copy, with the field names uid,
            // catalog and specialisationGroup passed to update. That same local instance, not the
            // copy, is queued for writing.
            localEntry.update(changedEntry, "uid", "catalog", "specialisationGroup");
            changed.add(localEntry);
            msg = msg + " changed!";
          } else {
            msg = msg + " same exist!";
          }
          
        }
        // The message is built for every platform key even when trace logging is off.
        log.trace(msg);
      }
    } else {
      missing.addAll(platformEntriesMap.values());
    }
  }
  
  /**
   * Returns the mapped copy as soon as the identifier, the localisation, the version or the name
   * differs, checked in that order, and returns null otherwise. Any field not checked here, such
   * as effective-until, never marks an entry as changed.
   */
  private static CatalogEntry getChangedCatalogEntry(Catalog localCatalog,
      Class<? extends CatalogEntry> localCatalogEntryClass, 
      CatalogEntry localEntry,
      com.jalmenex.life.catalogs.dto.CatalogEntry platformEntry) {
    CatalogEntry compareEntry = mapCatalogEntry(localCatalog, localCatalogEntryClass, platformEntry);
    // NULL compare isn't possible!
    if (compareEntry != null) {
      if (!StringUtils.equals(compareEntry.getIdentifier(), localEntry.getIdentifier())) { 
        return compareEntry;
      } else {
        // A localisation counts as unchanged when it is equal to the stored one or extends it.
        // With de stored, a current de_AT is unchanged; with de_AT stored, a current de is
        // changed.
        if (!StringUtils.equals(compareEntry.getLocalisation(), localEntry.getLocalisation()) && !compareEntry.getLocalisation().startsWith(localEntry.getLocalisation())) {
          return compareEntry;
        } else {
          if (!StringUtils.equals(compareEntry.getVersion(), localEntry.getVersion())) {
            return compareEntry;
          } else {
            if (!StringUtils.equals(compareEntry.getName(), localEntry.getName())) {
              return compareEntry;
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Clears the local cache: entries are deleted catalog by catalog in sorted order, and only then
   * are the catalog rows themselves removed.
   */
  public static void deleteAllCatalogEntries(Database db) {
    // TODO > validate that every local cache entry has a given catalog
    List<Catalog> catalogList = db.getCatalogDao().findAll();
    
    // sorter criteria: "specialisationgroup" catalogs have to be the last ones
    catalogList.sort(new Comparator<Catalog>() {
      @Override
      public int compare(Catalog o1, Catalog o2) {
        // Any catalog whose entity name is specialisationgroup, in any letter case, sorts after
        // all others. Comparing two such catalogs returns 1 whichever way round they are passed.
        if (o1.getEntityName().equalsIgnoreCase("specialisationgroup")) {
          return 1;
        }
        
        if (o2.getEntityName().equalsIgnoreCase("specialisationgroup")) {
          return -1;
        }
        
        // alphabetically
        int result = o1.getName().compareTo(o2.getName());
        if (result == 0) {
          // a == b
          return System.identityHashCode(o1) - System.identityHashCode(o2);
        } else {
          return result;
        }
      }
    });    
    
    // now delete all catalog entries of all (local) catalogs
    for (Catalog catalog : catalogList) {
      try {
        // findAll is called here only to log the count; a second DAO lookup follows for the actual
        // deletion.
        log.info("Delete in local database all catalog entries {}  size {}", catalog.getCodesystem(), CollectionUtils.size(db.getCatalogEntryDao(getLocalCatalogEntryClass(catalog.getEntityName())).findAll()) );
        db.getCatalogEntryDao(getLocalCatalogEntryClass(catalog.getEntityName())).deleteAll();
      } catch (ClassNotFoundException e) {
        // A missing entity class skips only that catalog's entries, and its catalog row is still
        // deleted at the end.
        log.error("Class not exists {}!", catalog.getCodesystem());
        // ignore e - > cache has not this catalog in local database
      }
    }
    
    // last step is to delete all catalogs ...
    log.info("Delete in local database all catalog record {}", CollectionUtils.size(catalogList));
    db.getCatalogDao().deleteAll();
  }
  
  /**
   * Replaces the catalog references in a User with the stored instances, looked up by identifier.
   * An unknown identifier throws ClientRuntimeException from the lookup and stops partway, keeping
   * the replacements already made.
   */
  public static void checkCatalogEntries(User value) {
    if ((value.getAddress() != null) && (value.getAddress().getCountry() != null)) {
      value.getAddress().setCountry(getCountry(value.getAddress().getCountry().getIdentifier()));
    }
    if (value.getContactDetails() != null) {
      for (ContactDetails detail : value.getContactDetails()) {
        // Every contact detail is expected to carry a non-null contact type.
        detail.setContactType(getContactType(detail.getContactType().getIdentifier()));
      }
    }
    if (value.getSpecialities() != null) {
      List<Specialisation> specialisations = new ArrayList<Specialisation>();
      for (Specialisation specialisation : value.getSpecialities()) {
        String codeSystem = specialisation.getCatalog().getCodesystem();
        // A code system ending in _Id loses that suffix, so X_Id becomes X. removeEnd is
        // case-sensitive, so a lowercase _id suffix stays.
        codeSystem = StringUtils.removeEnd(codeSystem, "_Id");
        specialisations.add(LocalCatalogService.getSpecialisation(specialisation.getIdentifier(), codeSystem));
      }
      // The list is replaced by a new one instead of being modified in place.
      value.setSpecialities(specialisations);
    }
  }
  
  /**
   * Applies the same identifier-based replacement to an Institution: its address country, its
   * institution type and its contact types.
   */
  public static void checkCatalogEntries(Institution value) {
    if ((value.getAddress() != null) && (value.getAddress().getCountry() != null)) {
      value.getAddress().setCountry(getCountry(value.getAddress().getCountry().getIdentifier()));
    }
    if (value.getInstitutionType() != null) {
      value.setInstitutionType(getInstitutionType(value.getInstitutionType().getIdentifier()));
    }
    if (value.getContactDetails() != null) {
      for (ContactDetails detail : value.getContactDetails()) {
        detail.setContactType(getContactType(detail.getContactType().getIdentifier()));
      }
    }
  }
  
  /**
   * For a Patient, both the address country and the nationality are resolved from the country
   * catalog, along with the insurant status, the gender and the contact types.
   */
  public static void checkCatalogEntries(Patient value) {
    if ((value.getAddress() != null) && (value.getAddress().getCountry() != null)) {
      value.getAddress().setCountry(getCountry(value.getAddress().getCountry().getIdentifier()));
    }
    if (value.getNationality() != null) {
      value.setNationality(getCountry(value.getNationality().getIdentifier()));      
    }
    if (value.getInsurantStatus() != null) {
      value.setInsurantStatus(getInsurantStatus(value.getInsurantStatus().getIdentifier()));
    }
    if (value.getGender() != null) {
      value.setGender(getGender(value.getGender().getIdentifier()));
    }

    if (value.getContactDetails() != null) {
      for (ContactDetails detail : value.getContactDetails()) {
        detail.setContactType(getContactType(detail.getContactType().getIdentifier()));
      }
    }
  }
  
  /**
   * Returns every stored country except the one with identifier UNKNOWN. If that lookup fails, the
   * exception is swallowed and the full list is returned. Removal relies on Country equality.
   */
  public static List<Country> getAllCountries() {
    CountryDao dao = Database.getInstance().getCountryDao();
    List<Country> countries = dao.findAll();
    try {
      Country unknown = dao.findByIdentifier("UNKNOWN");
      countries.remove(unknown);
    } catch (Exception e) {}
    return countries;
  }
  
  /**
   * Each single-entry lookup in this group follows the same pattern: ElementNotFoundException is
   * logged with its stack trace and rethrown as ClientRuntimeException of type
   * CATALOG_ENTRY_NOT_FOUND.
   */
  public static Country getCountry(String identifier) {
    CountryDao dao = Database.getInstance().getCountryDao();
    try {
      return dao.findByIdentifier(identifier);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find country {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  public static Gender getGender(String identifier) {
    GenderDao dao = Database.getInstance().getGenderDao();
    try {
      return dao.findByIdentifier(identifier);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find gender {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  public static InstitutionType getInstitutionType(String identifier) {
    InstitutionTypeDao dao = Database.getInstance().getInstitutionTypeDao();
    try {
      return dao.findByIdentifier(identifier);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find institution type {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  public static InsurantStatus getInsurantStatus(String identifier) {
    InsurantStatusDao dao = Database.getInstance().getInsurantStatusDao();
    try {
      return dao.findByIdentifier(identifier);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find insurant status {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  public static ContactType getContactType(String identifier) {
    ContactTypeDao dao = Database.getInstance().getContactTypeDao();
    try {
      return dao.findByIdentifier(identifier);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find contact type {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  /**
   * Specialisations are looked up by identifier within the given catalog code system, because the
   * same identifier can be resolved against different catalogs.
   */
  public static Specialisation getSpecialisation(String identifier, String catalogCodeSystem) {
    SpecialisationDao dao = Database.getInstance().getSpecialisationDao();
    try {
      return dao.findCatalogEntryByIdentifier(identifier, catalogCodeSystem);
    } catch (ElementNotFoundException e) {
      log.warn("Could not find specialisation {}", identifier, e);
      throw new ClientRuntimeException( ClientErrorType.CATALOG_ENTRY_NOT_FOUND, e.getLocalizedMessage());
    }
  }
  
  /**
   * Reads the local specialisation groups first and queries the platform only when none are
   * stored. Results are keyed by name, so entries sharing a name collapse into one. countryCode is
   * used only in the log messages. Any exception is logged and whatever was collected so far is
   * returned.
   */
  public static Collection<SpecialisationGroup> findSpecialisationGroups(String countryCode) {
    log.debug("Enter findSpecialisationGroups for countryCode {}", countryCode);
    Map<String, SpecialisationGroup> results = new HashMap<String, SpecialisationGroup>();
    try {
      // local cache first, platform as fallback
      final Map<String, CatalogEntry> values = readLocalCatalogEntries(Catalogs.SPECIALISATION_GROUP);
      if (values == null || values.size() == 0) {
        // In the platform fallback, entries without a name are skipped, and each new group takes
        // the platform entry id as its identifier.
        Collection<com.jalmenex.life.catalogs.dto.CatalogEntry> catalogEntries = findCatalogEntries("SpecialisationGroup_Id", null);
        for (com.jalmenex.life.catalogs.dto.CatalogEntry catalogEntry : catalogEntries) {
          if (StringUtils.isNotEmpty(catalogEntry.getName())) {
            SpecialisationGroup result = new SpecialisationGroup();
            result.setIdentifier(catalogEntry.getId());
            result.setName(catalogEntry.getName());
            results.put(result.getName(), result);
          }
        }
      } else {
        for (CatalogEntry value : values.values()) {
          log.trace("SpecialisationGroup - {} - {}.", value.getName(), value.getIdentifier());
          // The cast expects the local SPECIALISATION_GROUP entity class to be
          // SpecialisationGroup.
          results.put(value.getName(), (SpecialisationGroup) value);
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    log.debug("Exit findSpecialisationGroups for countryCode {} ({})", countryCode, results.size());
    return results.values();
  }
  
  /**
   * Reads the local LANR89 catalog, and catalogId is used only for the platform fallback when
   * nothing is stored locally. Fallback results carry only a name, and results are keyed by name.
   */
  public static Collection<Specialisation> findSpecialisations(String catalogId, String countryCode) {
    log.debug("Enter findSpecialisations for catalogId {}", catalogId);
    Map<String, Specialisation> results = new HashMap<String, Specialisation>();
    try {
      final Map<String, CatalogEntry> values = readLocalCatalogEntries(Catalogs.LANR89);
      if (values == null || values.size() == 0) {
        Collection<com.jalmenex.life.catalogs.dto.CatalogEntry> catalogEntries = findCatalogEntries(catalogId, null);
        for (com.jalmenex.life.catalogs.dto.CatalogEntry catalogEntry : catalogEntries) {
          if (StringUtils.isNotEmpty(catalogEntry.getName())) {
            Specialisation result = new Specialisation();
            result.setName(catalogEntry.getName());
            results.put(result.getName(), result);
          }
        }
      } else {
        for (CatalogEntry value : values.values()) {
          log.trace("Specialisation - {} - {}.", value.getName(), value.getIdentifier());
          results.put(value.getName(), (Specialisation) value);
        }
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    log.debug("Exit findSpecialisation for countryCode {} ({})", countryCode, results.size());
    return results.values();
  }
  
  /**
   * Asks the platform for every entry of the catalog id. The version and the two further arguments
   * are passed as null.
   */
  private static Collection<com.jalmenex.life.catalogs.dto.CatalogEntry> findCatalogEntries(String catalogId, String catalogVersion ) {
    CatalogService catalogService= OfficeModel.getInstance(null).getCatalogService();
    return catalogService.getAllEntriesWithLocale(catalogId, catalogVersion, null, null);
  }
}
