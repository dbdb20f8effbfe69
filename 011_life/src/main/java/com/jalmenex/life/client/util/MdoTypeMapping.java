package com.jalmenex.life.client.util;

import com.jalmenex.life.mdm.TypeFactory;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.FreeText;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility classed for the determination of the correct mdo type.
 */
public class MdoTypeMapping {
  /**
   * Keys are lower-case mdo types, because determineDefaultClass lower-cases the type before
   * lookup.
   */
  private static final Map<String, Class<?>> DEFAULT_TYPE_MAPPING;
  private static final Map<String, String> LEGACY_TYPE_NAMES;
  /**
   * Compared case-insensitively via containsStringEntry, so mixed-case entries such as
   * "core.freetext.laboratoryResult" still match lower-case input.
   */
  private static final String[] FINDING_TYPES = {
      "core.accident",
      "core.allergy",
      "core.anamnesis",
      "core.antibodyanalysis",
      "core.behaviour.smokingepisode",
      "core.biometrics.bodytemperature",
      "core.biometrics.height",
      "core.biometrics.hipcircumference",
      "core.biometrics.waistcircumference",
      "core.biometrics.weight",
      "core.cardiovitals.bloodpressure",
      "core.cardiovitals.pulse",
      "core.diagnosis",
      "core.diagnosticreport",
      "core.document",
      "core.forms.incapacitytowork",
      "core.freetext",
      "core.freetext",
      "core.freetext.allergy",
      "core.freetext.anamnesis",
      "core.freetext.cave",
      "core.freetext.cave.allergy",
      "core.freetext.cave.risk_factor",
      "core.freetext.diagnosis",
      "core.freetext.findings",
      "core.freetext.laboratory",
      "core.freetext.laboratoryResult",
      "core.freetext.laboratory_findings",
      "core.freetext.risk_factor",
      "core.freetext.symptoms",
      "core.freetext.treatment",
      "core.laboratoryResult",
      "core.laboratoryreport",
      "core.measurement.findings",
      "core.numberofchildbirth",
      "core.numberofchildren",
      "core.numberofpregnancies",
      "core.physicaltherapy",
      "core.radiologyreport",
      "core.riskfactor",
      "core.symptom",
      "core.treatment",
  };

  static {
    // Starts from TypeFactory.knownTypes and adds or overrides the free-text and document
    // subtypes. The "*" entry is the fallback for any unknown type.
    Map<String, Class<?>> m = new HashMap<>(TypeFactory.knownTypes);
    m.put("core.freetext.laboratory", FreeText.class);
    m.put("core.document.laboratory", Document.class);
    m.put("core.freetext.anamnesis", FreeText.class);
    m.put("core.document.anamnesis", Document.class);
    m.put("core.freetext.findings", FreeText.class);
    m.put("core.document.findings", Document.class);
    m.put("core.freetext.treatment", FreeText.class);
    m.put("core.document.treatment", Document.class);
    m.put("core.freetext.symptoms", FreeText.class);
    m.put("core.document.symptoms", Document.class);
    m.put("core.freetext.diagnosis", FreeText.class);
    m.put("core.document.diagnosis", Document.class);
    m.put("core.freetext.allergy", FreeText.class);
    m.put("core.document.allergy", Document.class);
    m.put("*", String.class);
    DEFAULT_TYPE_MAPPING = Collections.unmodifiableMap(m);

    // mapping for backwards compatibility
    Map<String, String> lm = new HashMap<>();
    // Maps old type names to current mdo types; several old names share one target.
    lm.put("medikament", "core.medication");
    lm.put("dauermedikament", "core.medication");
    lm.put("ständiges medikament", "core.medication");
    lm.put("diagnose", "core.diagnosis");
    lm.put("dauerdiagnose", "core.diagnosis");
    LEGACY_TYPE_NAMES = Collections.unmodifiableMap(lm);
  }

  /**
   * @return an unmodifiable map with class types to determine the type of a mdo.
   */
  public static Map<String, Class<?>> getDefaultTypeMapping() {
    return DEFAULT_TYPE_MAPPING;
  }

  public static Map<String, String> getLegacyTypeNames() {
    return LEGACY_TYPE_NAMES;
  }

  /**
   * Determine the mdo type and its class. If a class name is given, the simple name without a trailing 'MdoImpl'
   * prefixed with 'core.' is used, otherwise the given type. The type is looked up in the type mapping, also with
   * the 'core.' prefix if it has none, falling back to the '*' entry.
   *
   * @param type mdo type used if no class name is given
   * @param className optional class name of the mdo
   * @param typeMapping mapping of lower case mdo types to classes
   * @return Determined mdo type and class or <code>null</code> if no class was found
   */
  public static MdoTypeMappingResult determineDefaultClass(String type, String className,
      Map<String, Class<?>> typeMapping) {
    // Example: className "x.y.MedicationMdoImpl" becomes "core.Medication" and is looked up as
    // "core.medication". "x.y.PatientContactMdoImpl" becomes "core.Contact".
    Class<?> result = null;
    String typeName = className;
    if (typeName == null || typeName.isEmpty()) {
      typeName = type;
    } else {
      int pos = typeName.lastIndexOf('.');
      if (pos >= 0) {
        typeName = typeName.substring(pos + 1);
      }
      if (typeName.endsWith("MdoImpl")) {
        typeName = typeName.substring(0, typeName.length() - "MdoImpl".length());
        if (typeName.endsWith("Contact")) {
          typeName = "Contact";
        }
      }
      // On the class-name path the result always contains a dot, so the retry at the "core."
      // prefix below applies only to a plain type.
      typeName = "core." + typeName;
    }
    if (typeName != null) {
      result = typeMapping.get(typeName.toLowerCase());
    }
    // Example: type "allergy" misses, then "core.allergy" is tried.
    if (result == null && typeName != null &&
        typeName.indexOf('.') < 0) {
      result = typeMapping.get("core." + typeName.toLowerCase());
    }
    if (result == null) {
      result = typeMapping.get("*");
    }
    // The returned type name keeps its original case; only the lookup is lower-cased. With
    // DEFAULT_TYPE_MAPPING the "*" entry means null is never returned.
    MdoTypeMappingResult mdoTypeMapping = null;
    if (result != null) {
      mdoTypeMapping = new MdoTypeMappingResult(typeName, result);
    }
    return mdoTypeMapping;
  }

  /**
   * Provides a list of all finding mdo types{@link MdoTypeMapping#FINDING_TYPES}.
   *
   * @return findings types
   */
  public static List<String> getFindingsTypes() {
    // The list is fixed-size and backed by the array, so add or remove throws.
    return Arrays.asList(FINDING_TYPES);
  }

  /**
   * Provides a list of all mdo types that are related to incapacity for work.
   *
   * @return incapacity for work types
   */
  public static List<String> getIncapacityForWorkTypes() {
    return Collections.singletonList("core.forms.incapacitytowork");
  }

  public static List<String> getERezeptTypes() {
    return Collections.singletonList("core.prescription.ERezept");
  }

  /**
   * Provides a list of all mdo types that are regarded as medication plan.
   *
   * @return medication plan types
   */
  public static List<String> getMedicationPlanTypes() {
    return Arrays.asList("core.bmp.medicationplan", "core.bmp.electronicmedicationplan");
  }
}
