/*
 * Holds the string constants shared by the incapacity-to-work helpers: catalog ids, the four form
 * type names, identifier system names and date patterns. Three lists group the type names: all
 * four, the two non-certificate types, and the two certificate types. The two getters rebuild
 * their maps on every call. Each stores the new map in a public static field before returning an
 * unmodifiable view of it. DateUtils reads the date map to choose a parse pattern.
 */
package com.jalmenex.life.forms.utils.data.constants;

import com.jalmenex.life.forms.utils.data.util.CollectionUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EAUConstants {

    public static final String VERSICHERTEN_STATUS_CATALOG_ID = "S_KBV_VERSICHERTENSTATUS_Id";
    public static final String DMP_CLASS_CATALOG_ID = "S_KBV_DMP_Id";
    public static final String PERSON_GROUP_CATALOG_ID = "S_KBV_PERSONENGRUPPE_Id";
    public static final String ICD_10_CATALOG_ID = "ICD-10-GM_Id";
    public static final String INCAPACITYTOWORK_TYPE = "core.forms.incapacitytowork";
    public static final String INCAPACITYTOWORK_LIGHT_TYPE = "core.forms.incapacitytoworklight";
    public static final String INCAPACITYTOWORK_CERTIFICATE_TYPE = "core.forms.incapacitytoworkcertificate";
    public static final String INCAPACITYTOWORK_CERTIFICATE_LIGHT_TYPE = "core.forms.incapacitytoworkcertificatelight";
    public static final String INSURANCE_COST_UNIT_ID_SYSTEM_NAME = "IK";
    public static final String LIFELONG_PHYSICIAN_NUMBER_SYSTEM_NAME = "LANR";
    public static final String PRACTICE_IDENTIFICATION_NUMBER_SYSTEM_NAME = "BSNR";
    public static final String UNSPECIFIED = "UNSPECIFIED";

    /**
     * Holds all four form types; when this list is passed to isAllIMDOsIsOfEAU, every form in the
     * list must have one of them.
     */
    public static List<String> allowedMDOTypeList = CollectionUtil.getUnmodifiableListFrom(
            EAUConstants.INCAPACITYTOWORK_TYPE,
            EAUConstants.INCAPACITYTOWORK_LIGHT_TYPE,
            EAUConstants.INCAPACITYTOWORK_CERTIFICATE_TYPE,
            EAUConstants.INCAPACITYTOWORK_CERTIFICATE_LIGHT_TYPE);

    /**
     * Holds only the two non-certificate types, so a list whose forms are all certificates has no
     * root under this list.
     */
    public static List<String> parentMDOTypeList = CollectionUtil.getUnmodifiableListFrom(
            EAUConstants.INCAPACITYTOWORK_TYPE,
            EAUConstants.INCAPACITYTOWORK_LIGHT_TYPE);

    public static List<String> certificateTypeList = CollectionUtil.getUnmodifiableListFrom(
            EAUConstants.INCAPACITYTOWORK_CERTIFICATE_TYPE,
            EAUConstants.INCAPACITYTOWORK_CERTIFICATE_LIGHT_TYPE);

    /**
     * Both fields stay null until their getter first runs, and each call of that getter replaces
     * them.
     */
    public static LinkedHashMap<String, List<String>> eauMDOHierarchyMap;
    public static LinkedHashMap<String, String> dateStringRegexMap;

    public static final String DD_MM_YYYY = "dd.MM.yyyy";
    public static final String DD_MM_YY = "dd.MM.yy";

    /*
    An insertion order Map which enlists the MDO and its children of eAU.

    NOTE: The inner lists and the returned Map are unmodifiable.
     */
    public static Map<String, List<String>> getEAUMDOHierarchyMap() {
        // A fresh map is built on each call, so a map returned earlier is never changed by a later
        // call.
        eauMDOHierarchyMap = new LinkedHashMap<>();

        // The full form type maps to its light variant and its certificate, and the light type
        // maps only to the light certificate. Certificate types never appear as keys.
        eauMDOHierarchyMap.put(EAUConstants.INCAPACITYTOWORK_TYPE, CollectionUtil.getUnmodifiableListFrom(
                EAUConstants.INCAPACITYTOWORK_LIGHT_TYPE,
                EAUConstants.INCAPACITYTOWORK_CERTIFICATE_TYPE));

        eauMDOHierarchyMap.put(EAUConstants.INCAPACITYTOWORK_LIGHT_TYPE, CollectionUtil.getUnmodifiableListFrom(
                EAUConstants.INCAPACITYTOWORK_CERTIFICATE_LIGHT_TYPE));

        return Collections.unmodifiableMap(eauMDOHierarchyMap);
    }

    /*
    An insertion order Map which enlists the required Date format and its regex.
    */
    public static Map<String, String> getDateStringRegexMap() {
        dateStringRegexMap = new LinkedHashMap<>();
        // The two regexes differ only in the length of the year group (four digits versus two), so
        // a string matches at most one of them and insertion order only fixes which is tried
        // first.
        dateStringRegexMap.put(DD_MM_YYYY, "^([0-9]{2}+)\\.([0-9]{2}+)\\.([0-9]{4})$");
        dateStringRegexMap.put(DD_MM_YY, "^([0-9]{2}+)\\.([0-9]{2}+)\\.([0-9]{2})$");
        return Collections.unmodifiableMap(dateStringRegexMap);
    }
}
