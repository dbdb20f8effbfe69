/*
 * Builds every sample catalog once in the constructor through add, which stores the catalog and
 * its entries under the lowercased "<codesystem>_Id". The lookups match codes without regard to
 * case and ignore their date, locale and version arguments. An unknown code gives null, and an
 * unknown catalog id gives an empty list, or null from getCatalog.
 */
package com.jalmenex.life.stub.platform;

import com.jalmenex.life.catalogs.dto.Catalog;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.CatalogVersion;
import com.jalmenex.life.catalogs.dto.CommunicationType;
import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.catalogs.dto.Gender;
import com.jalmenex.life.catalogs.dto.SecurityQuestion;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.catalogs.dto.Specialisation;
import com.jalmenex.life.catalogs.dto.SpecialisationGroup;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Stand-in of the platform's Catalogs module (CatalogService, CountryCatalogService,
 * SecurityQuestionCatalogService) with a small sample of entries for the catalogs the client reads:
 * every code the client looks up, the "UNKNOWN" entries its converters fall back to, and the
 * catalogs the eAU import reads (ICD-10-GM, KBV insurant status, DMP and person group; countries by
 * their GKV code). Catalog ids compare without case ("Gender_Id" is "gender_id").
 */
class CatalogStandIn {

    private final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    private final Map<String, List<CatalogEntry>> entries = new LinkedHashMap<>();
    /** GKV country code (as on health cards and in eAU forms) to the code of the country catalog. */
    private final Map<String, String> gkvCountries = new LinkedHashMap<>();

    CatalogStandIn() {
        add("communicationtype", CommunicationType::new, "PHONE_OFFICE=Telefon Praxis", "PHONE_MOBILE=Mobiltelefon", "PHONE_PRIVATE=Telefon privat",
            "FAX=Fax", "EMAIL=E-Mail", "WEB=Homepage");
        add("country", Country::new, "DE=Deutschland", "AT=Österreich", "CH=Schweiz", "UNKNOWN=unbekannt");
        add("gender", Gender::new, "MALE=männlich", "FEMALE=weiblich", "UNKNOWN=unbekannt");
        add("customerType", SimpleCatalogEntry::new, "PHYSICIAN_PRACTICE=Arztpraxis", "DENTIST=Zahnarztpraxis", "PHARMACY=Apotheke",
            "HOSPITAL=Krankenhaus", "UNKNOWN=unbekannt");
        add("insurantstatus", SimpleCatalogEntry::new, "COMPULSORY=Mitglied", "FAMILY=Familienversicherter", "PENSION=Rentner");
        add("specialisationgroup", SpecialisationGroup::new, "GP=Allgemeinmedizin", "INTERNAL=Innere Medizin", "PAEDIATRICS=Kinder- und Jugendmedizin");
        add("EBM2000", Specialisation::new, "01=Allgemeinmedizin", "23=Innere Medizin", "34=Kinder- und Jugendmedizin");
        add("ARZTNRFACHGRUPPE", Specialisation::new, "01=Allgemeinmediziner (Hausarzt)", "23=Internist (Hausarzt)", "34=Kinderarzt (Hausarzt)");
        add("Language", SimpleCatalogEntry::new, "de=Deutsch", "en=Englisch", "fr=Französisch", "tr=Türkisch");
        add("MedicalDocumentCategory", SimpleCatalogEntry::new, "LETTER=Arztbrief", "FINDING=Befund", "IMAGE=Bild", "OTHER=Sonstiges");
        add("SecurityQuestion", SecurityQuestion::new, "PET=Name des ersten Haustiers", "CITY=Geburtsort der Mutter", "SCHOOL=Name der ersten Schule");
        add("ICD-10-GM", SimpleCatalogEntry::new, "J06.9=Akute Infektion der oberen Atemwege, nicht näher bezeichnet", "M54.5=Kreuzschmerz",
            "A09.9=Gastroenteritis und Kolitis nicht näher bezeichneten Ursprungs", "U07.1=COVID-19, Virus nachgewiesen");
        add("S_KBV_VERSICHERTENSTATUS", SimpleCatalogEntry::new, "1=Mitglied", "3=Familienversicherter", "5=Rentner");
        add("S_KBV_DMP", SimpleCatalogEntry::new, "00=kein DMP", "01=Diabetes mellitus Typ 2", "02=Brustkrebs", "03=Koronare Herzkrankheit",
            "04=Diabetes mellitus Typ 1", "05=Asthma bronchiale", "06=COPD");
        add("S_KBV_PERSONENGRUPPE", SimpleCatalogEntry::new, "00=keine Angabe", "04=Sozialhilfeempfänger", "06=BVG", "07=SVA, nach Aufwand",
            "08=SVA, pauschal", "09=Empfänger von Gesundheitsleistungen nach dem AsylbLG");
        gkvCountries.put("D", "DE");
        gkvCountries.put("A", "AT");
        gkvCountries.put("CH", "CH");
    }

    private void add(String codesystem, Supplier<? extends CatalogEntry> type, String... codesAndNames) {
        String id = codesystem + "_Id";
        Catalog catalog = new Catalog();
        catalog.setId(id);
        catalog.setName(codesystem);
        catalog.setCodesystem(codesystem);
        catalog.setEntityName(type.get().getClass().getSimpleName());
        catalog.setDescription(codesystem + " (sample entries of the platform stand-in)");
        catalog.setDefaultLocale("de");
        catalog.setLatestVersion("1");
        CatalogVersion version = new CatalogVersion();
        version.setVersion("1");
        // an OID of the UUID arc 2.25, made from the catalog id
        UUID uuid = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8));
        version.setCodeSystemOid("2.25." + new BigInteger(uuid.toString().replace("-", ""), 16));
        catalog.setVersions(new ArrayList<>(Collections.singletonList(version)));
        List<CatalogEntry> list = new ArrayList<>();
        for (String codeAndName : codesAndNames) {
            String[] parts = codeAndName.split("=", 2);
            CatalogEntry entry = type.get();
            entry.setId(id + ":" + parts[0]);
            entry.setCode(parts[0]);
            entry.setName(parts[1]);
            entry.setCatalogId(id);
            entry.setCatalogVersion("1");
            list.add(entry);
        }
        catalogs.put(id.toLowerCase(Locale.ROOT), catalog);
        entries.put(id.toLowerCase(Locale.ROOT), list);
    }

    public Catalog getCatalog(String catalogId) {
        return catalogs.get(catalogId.toLowerCase(Locale.ROOT));
    }

    public CatalogEntry findByCode(String catalogId, String code) {
        for (CatalogEntry entry : entries(catalogId)) {
            if (entry.getCode().equalsIgnoreCase(code)) {
                return entry;
            }
        }
        return null;
    }

    public Collection<CatalogEntry> findByCodes(String catalogId, Collection<String> codes) {
        List<CatalogEntry> result = new ArrayList<>();
        for (String code : codes) {
            CatalogEntry entry = findByCode(catalogId, code);
            if (entry != null) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The sample entries have no validity limits and one locale. */
    public CatalogEntry findByCodeAndDate(String catalogId, String code, Object date) {
        return findByCode(catalogId, code);
    }

    public CatalogEntry findByCodeAndLocale(String catalogId, String code, Object locale) {
        return findByCode(catalogId, code);
    }

    public Collection<CatalogEntry> getAllEntriesWithLocale(String catalogId, Object catalogVersion, Object locale, Object date) {
        return entries(catalogId);
    }

    /** CountryCatalogService: the countries with this GKV country code. */
    public Collection<CatalogEntry> findByGkvIdentifier(String gkvIdentifier) {
        String code = gkvIdentifier != null ? gkvCountries.get(gkvIdentifier.toUpperCase(Locale.ROOT)) : null;
        CatalogEntry country = code != null ? findByCode("country_Id", code) : null;
        return country != null ? Collections.singletonList(country) : Collections.<CatalogEntry>emptyList();
    }

    public Collection<CatalogEntry> getAllEntries() {
        return entries("SecurityQuestion_Id");
    }

    private List<CatalogEntry> entries(String catalogId) {
        List<CatalogEntry> list = entries.get(catalogId.toLowerCase(Locale.ROOT));
        return list != null ? list : Collections.<CatalogEntry>emptyList();
    }
}
