/*
 * Splits an incoming diagnosis string into an ICD-10 code plus a one-letter status code and a
 * one-letter laterality code. The two letters are translated through two property files that are
 * loaded once, when the class initialises. The result map uses the keys I, S and L, and S or L is
 * UNSPECIFIED wherever the lookup gives no text.
 */
package com.jalmenex.life.forms.utils.impl.utils;

import static com.jalmenex.life.forms.utils.data.constants.EAUConstants.UNSPECIFIED;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/*
This class is responsible for getting the diagnosis code text information (diagnosis status and laterality)
from a combined diagnosis and status string as sent by incoming XML string.
*/
public class DiagnosisUtil {

    /**
     * Filled by the static initialiser and read by the two lookups without further checks.
     */
    static Properties diagnosisStatusProperty;
    static Properties diagnosisLateralityProperty;

    static {
        // Both files are read from the classpath root. An IOException while reading is only
        // printed, not rethrown.
        try {
            final URL  statusUrl = DiagnosisUtil.class.getResource("/DiagnosisStatus.properties");
            final URL lateralityUrl = DiagnosisUtil.class.getResource("/DiagnosisLaterality.properties");

            diagnosisStatusProperty = new Properties();
            try (InputStream statusStream = statusUrl.openStream()) {
                diagnosisStatusProperty.load(statusStream);
            }

            diagnosisLateralityProperty = new Properties();
            try (InputStream lateralityStream = lateralityUrl.openStream()) {
                diagnosisLateralityProperty.load(lateralityStream);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static String getDiagnosisStatusText(String diagnosisStatusCode){

        return diagnosisStatusProperty.getProperty(diagnosisStatusCode);
    }

    private static String getDiagnosisLateralityText(String diagnosisLateralityCode){

        return diagnosisLateralityProperty.getProperty(diagnosisLateralityCode);
    }

    public static Map<String, String> getDiagnosisInfoFromIncomingCode(String incomingDaignosisCode){

        Map<String, String> diagnosisInformation = new HashMap<>();
        String[] codeArray = null;
        String ICD10Code ="";
        String diagnosisStatusCode = "";
        String diagnosisLateralityCode = "";

        // A hyphen takes precedence over a space as the separator. With neither, the whole trimmed
        // input becomes the ICD-10 code.
        if(incomingDaignosisCode.contains("-")) {
            codeArray = incomingDaignosisCode.split("-");
        }
        else if (incomingDaignosisCode.contains(" ")) {
            codeArray = incomingDaignosisCode.split(" ");
        }
        if(codeArray != null){
            ICD10Code = codeArray[0];
            // One trailing dot is dropped. Example: "X99.-GR" splits into "X99." and "GR", giving
            // code "X99", status "G" and laterality "R".
            if(ICD10Code.substring(ICD10Code.length()-1).equalsIgnoreCase(".")){
                ICD10Code = ICD10Code.substring(0, ICD10Code.length()-1);
            }
            // Only exactly two parts are read. A trimmed second part of two characters gives
            // status then laterality, and one character gives status only. Any other length, or
            // any extra parts, leaves both letters empty.
            if(codeArray.length == 2 && codeArray[1]!= null){
                String secondPart = codeArray[1].trim();
                if (secondPart.length()==2) {
                    diagnosisStatusCode = String.valueOf(secondPart.charAt(0));
                    diagnosisLateralityCode = String.valueOf(secondPart.charAt(1));
                }
                else if (secondPart.length()==1) {
                    diagnosisStatusCode = String.valueOf(secondPart.charAt(0));
                }
            }
        }
        else{
            ICD10Code = incomingDaignosisCode.trim();
            if(ICD10Code.substring(ICD10Code.length()-1).equalsIgnoreCase(".")){
                ICD10Code = ICD10Code.substring(0, ICD10Code.length()-1);
            }
        }
        // Each lookup runs twice, and a null result becomes UNSPECIFIED.
        String diagnosisStatusText = getDiagnosisStatusText(diagnosisStatusCode)!=null? getDiagnosisStatusText(diagnosisStatusCode): UNSPECIFIED;
        String diagnosisLateralityText = getDiagnosisLateralityText(diagnosisLateralityCode)!=null? getDiagnosisLateralityText(diagnosisLateralityCode): UNSPECIFIED;

        diagnosisInformation.clear();
        diagnosisInformation.put("I",ICD10Code);
        diagnosisInformation.put("S", diagnosisStatusText);
        diagnosisInformation.put("L", diagnosisLateralityText);

        return diagnosisInformation;

    }
}
