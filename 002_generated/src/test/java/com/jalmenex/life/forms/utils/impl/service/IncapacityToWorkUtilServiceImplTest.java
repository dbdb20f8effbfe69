/*
 * Drives the incapacity-to-work service, built by IncapacityToWorkServiceFactory from a hand-made
 * Shell, with inline XML forms, then checks the resulting MDO container and the hierarchy calls.
 * The Shell hands out three dynamic proxies: a catalog fake that records each code lookup, a
 * country fake that maps "D" to "DE", and a medical data fake that records every call made on it.
 * The recorded lists are compared in full, so each test asserts both the number and the order of
 * the service calls.
 */
package com.jalmenex.life.forms.utils.impl.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.api.CountryCatalogService;
import com.jalmenex.life.catalogs.dto.Catalog;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.forms.utils.dto.MDOContainer;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.medicaldata.api.MedicalDataService;
import com.jalmenex.life.medicaldata.dto.LinkedMDO;
import com.jalmenex.life.restclient.UrlConnectionExecutor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class IncapacityToWorkUtilServiceImplTest {

    /**
     * Header fragment shared by the full and light forms. Dates are written day first, and "D" is
     * the only country value the country fake resolves.
     */
    private static final String PATIENT = "<patient><name><givenname>Erika</givenname><familyname>Muster</familyname></name>"
            + "<address><street>Hauptstr. 1</street><zipCode>10115</zipCode><city>Berlin</city><country>D</country></address>"
            + "<birthdate>01.02.1980</birthdate></patient>"
            + "<authorPerson><name><title>Dr.</title><givenname>Hans</givenname><familyname>Arzt</familyname></name>"
            + "<lifelongPhysiciansNumber>123456601</lifelongPhysiciansNumber></authorPerson>";

    /**
     * Form body shared by both forms. sinceDate has a two-digit year, and the expected since date
     * of 2 March 2021 shows that 02.03.21 is read as the year 2021.
     */
    private static final String DATA = "<incapacityToWorkData><firstCertificate value=\"true\"/><followupCertificate value=\"false\"/>"
            + "<occupationalDisease value=\"false\"/><assignedToAccidentInsuranceConsultant value=\"false\"/>"
            + "<detectedDate>02.03.2021</detectedDate><sinceDate>02.03.21</sinceDate><untilDate>05.03.2021</untilDate></incapacityToWorkData>";

    /**
     * Full certificate: it adds the issuing organisation, an insurantStatus code, and two coded
     * diagnoses plus free text. The same string is expected back, unchanged, from getFormData.
     */
    private static final String FULL = "<incapacityToWorkCertificate><header><date>02.03.2021</date>" + PATIENT
            + "<authorOrganization><name>Praxis Arzt</name><address><street>Weg 2</street><zipCode>10117</zipCode><city>Berlin</city></address>"
            + "<telephone>030 1</telephone><practiceIdentificationNumber>987654300</practiceIdentificationNumber></authorOrganization>"
            + "<insurance><insuranceName>AOK</insuranceName><costUnitId>109519005</costUnitId><insuredPersonNumber>A123456789</insuredPersonNumber>"
            + "<insurantStatus code=\"1\"/></insurance></header><reference>r1</reference>" + DATA
            + "<incapacityToWorkDiagnosisData><diagnosisCodes><diagnosisCode icdCode=\"M54.5-GR\"/><diagnosisCode icdCode=\"J06.\"/></diagnosisCodes>"
            + "<diagnosisText>Lumbago</diagnosisText><accident value=\"false\"/><serviceRelatedInjury value=\"false\"/>"
            + "<rehabilitation value=\"false\"/><stepwiseRehabilitation value=\"false\"/><otherActions value=\"true\"/>"
            + "<sickAllowance value=\"false\"/><lastCertification value=\"false\"/></incapacityToWorkDiagnosisData></incapacityToWorkCertificate>";

    /**
     * Light certificate: same header and body, but with no organisation, no insurantStatus and no
     * diagnosis data.
     */
    private static final String LIGHT = "<incapacityToWorkCertificateLight><header><date>02.03.2021</date>" + PATIENT
            + "<insurance><insuranceName>AOK</insuranceName><costUnitId>109519005</costUnitId><insuredPersonNumber>A123456789</insuredPersonNumber>"
            + "</insurance></header><reference>r1</reference>" + DATA + "</incapacityToWorkCertificateLight>";

    /**
     * JUnit Jupiter creates a new test instance per test method by default, so these recording
     * lists start empty in every test.
     */
    private final List<String> catalogLookups = new ArrayList<>();
    /**
     * Each entry is a method name followed by Arrays.toString of its arguments, as written by the
     * medical data fake.
     */
    private final List<String> hierarchyCalls = new ArrayList<>();

    @Test
    void turnsSignedFormPairIntoMdos() throws Exception {
        // Bytes are passed only for the full form; the light certificate gets null bytes but still
        // has a file name.
        MDOContainer container = IncapacityToWorkServiceFactory.create(shell())
                .createIncapacityToWorkForm("ext", FULL, "sig", new byte[] { 1, 2 }, "eau.pdf", LIGHT, "sigLight", null, "light.pdf");

        IncapacityToWork form = container.getIncapacityToWork();
        assertEquals("Erika", form.getPatient().getGivenName());
        // 01.02.1980 becomes 1 February 1980, which confirms that the day comes first.
        assertEquals(new LocalDate(1980, 2, 1), form.getPatient().getDateOfBirth());
        assertEquals("109519005", form.getPatient().getInsuranceData().getCostUnitId().getValue());
        // The cost unit id is expected to carry the system name IK, which appears nowhere in the
        // XML.
        assertEquals("IK", form.getPatient().getInsuranceData().getCostUnitId().getSystemName());
        // The originator name is the title, given name and family name joined with single blanks.
        assertEquals("Dr. Hans Arzt", form.getOriginator().getName());
        // The XML holds "D". "DE" can only come from the country fake, so this shows that the
        // country catalog was consulted.
        assertEquals("DE", form.getPatient().getAddress().getCountry());
        assertEquals("BSNR", form.getIssuingOrganisation().getIdentifier().iterator().next().getSystemName());
        assertEquals(new LocalDate(2021, 3, 2), form.getSinceDate());
        assertEquals(FULL, form.getFormData());
        assertEquals(true, form.isFirstCertificate());
        assertEquals(true, form.isOtherActions());

        // Two coded diagnoses with status and side from the suffix, then the free text one.
        List<Diagnosis> diagnoses = form.getDiagnoses();
        assertEquals(3, diagnoses.size());
        // M54.5-GR is expected to split into the code M54.5, status CONFIRMED and laterality
        // RIGHT.
        assertEquals("M54.5", diagnoses.get(0).getDiagnosisCode().getCode());
        assertEquals(Diagnosis.Status.CONFIRMED, diagnoses.get(0).getStatus());
        assertEquals(Diagnosis.Laterality.RIGHT, diagnoses.get(0).getLaterality());
        // J06. loses its trailing dot and, having no suffix, gets status UNSPECIFIED.
        assertEquals("J06", diagnoses.get(1).getDiagnosisCode().getCode());
        assertEquals(Diagnosis.Status.UNSPECIFIED, diagnoses.get(1).getStatus());
        assertEquals("Lumbago", diagnoses.get(2).getDiagnosisCode().getDescription());
        // The free-text entry carries only a description and no status at all, whereas the coded
        // entries get UNSPECIFIED.
        assertNull(diagnoses.get(2).getStatus());

        // The light form is mapped to its own type, not to the full form class.
        assertFalse(container.getIncapacityToWorkLight() instanceof IncapacityToWork);
        // LIGHT has no insurantStatus element, so nothing is looked up for it and the value stays
        // null.
        assertNull(container.getIncapacityToWorkLight().getPatient().getInsuranceData().getInsurantStatus());
        // A content size of 2 matches the two-byte array passed in.
        assertEquals(2, container.getIncapacityToWorkCertificate().getContentSize());
        // This is expected even though the light bytes passed in are null.
        assertEquals("application/pdf", container.getIncapacityToWorkCertificateLight().getMimetype());
        // One status lookup for the single insurantStatus element, then one ICD lookup per coded
        // diagnosis; the free-text diagnosis adds none. The recorded value is the first argument
        // of findByCodeAndDate.
        assertEquals(List.of("S_KBV_VERSICHERTENSTATUS_Id", "ICD-10-GM_Id", "ICD-10-GM_Id"), catalogLookups);
    }

    @Test
    void rejectsFormThatBreaksTheSchema() {
        // With the reference element removed, the form is expected to fail schema validation with
        // a SAXException.
        String noReference = FULL.replace("<reference>r1</reference>", "");
        assertThrows(SAXException.class, () -> IncapacityToWorkServiceFactory.create(shell())
                .createIncapacityToWorkForm(null, noReference, null, null, null, LIGHT, null, null, null));
    }

    @Test
    void linksFullAndLightFormEachToItsOwnCertificate() {
        List<MDO> mdos = new ArrayList<>();
        // The ids equal the type suffix so the recorded calls read as ids. Each type is
        // core.forms. followed by the lowercase form name.
        for (String type : List.of("incapacitytowork", "incapacitytoworkcertificate", "incapacitytoworklight", "incapacitytoworkcertificatelight")) {
            MDO mdo = new MDO();
            mdo.setId(type);
            mdo.setType("core.forms." + type);
            mdos.add(mdo);
        }
        IncapacityToWorkServiceFactory.create(shell()).createHierarchy(mdos);
        // Expected: the full form becomes parent of its certificate and of the light form, then
        // the light form becomes parent of the light certificate. The calls must come in that
        // order, with no other medical data calls.
        assertEquals(List.of("createMdoHierarchy[incapacitytowork, [incapacitytoworkcertificate, incapacitytoworklight]]",
                "createMdoHierarchy[incapacitytoworklight, [incapacitytoworkcertificatelight]]"), hierarchyCalls);
    }

    /**
     * Builds a Shell whose three service getters return the fakes below. The fakes are created
     * anew on each call, but all of them write into this test instance's lists.
     */
    private Shell shell() {
        CatalogService catalogs = proxy(CatalogService.class, (name, args) -> {
            // getCatalog returns a catalog named after its argument, with latest version 1 and an
            // empty version list.
            if ("getCatalog".equals(name)) {
                Catalog catalog = new Catalog();
                catalog.setName((String) args[0]);
                catalog.setLatestVersion("1");
                catalog.setVersions(Collections.emptyList());
                return catalog;
            }
            // findByCodeAndDate records its first argument and answers with an entry named "text
            // of" followed by its second argument.
            if ("findByCodeAndDate".equals(name)) {
                catalogLookups.add((String) args[0]);
                CatalogEntry entry = new CatalogEntry();
                entry.setName("text of " + args[1]);
                return entry;
            }
            // Any other catalog method returns null.
            return null;
        });
        CountryCatalogService countries = proxy(CountryCatalogService.class,
                (name, args) -> "D".equals(args[0]) ? Collections.singletonList(new Country("DE")) : Collections.emptyList());
        MedicalDataService medicalData = proxy(MedicalDataService.class, (name, args) -> {
            // Each invoked method is recorded before the fake answers with an empty LinkedMDO.
            hierarchyCalls.add(name + Arrays.toString(args));
            return new LinkedMDO();
        });
        return new Shell(new UrlConnectionExecutor(true)) {
            @Override
            public MedicalDataService getMedicalDataService() {
                return medicalData;
            }

            @Override
            public CatalogService getCatalogService() {
                return catalogs;
            }

            @Override
            public CountryCatalogService getCountryCatalogService() {
                return countries;
            }
        };
    }

    /**
     * Callback for the proxies below; it receives the invoked method's name and its argument
     * array.
     */
    interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        // The cast holds because the proxy implements exactly the requested interface. Every call
        // is forwarded to the answer by method name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, method, args) -> answer.answer(method.getName(), args));
    }
}
