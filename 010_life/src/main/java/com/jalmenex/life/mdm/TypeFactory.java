/*
 * Builds, once at class load, a read-only lookup from lower-case MDO type names to the classes
 * that hold their values. A caller looks a type name up in knownTypes and gets the value class
 * back, or null when the name is not listed. Several names share one class, so the class alone
 * does not always show which type a value came from.
 */
package com.jalmenex.life.mdm;

import com.jalmenex.life.mdm.core.AbilityCheck;
import com.jalmenex.life.mdm.core.Accident;
import com.jalmenex.life.mdm.core.Allergy;
import com.jalmenex.life.mdm.core.Anamnesis;
import com.jalmenex.life.mdm.core.AntibodyAnalysis;
import com.jalmenex.life.mdm.core.Contact;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.DiagnosticReport;
import com.jalmenex.life.mdm.core.Document;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Immunization;
import com.jalmenex.life.mdm.core.LaboratoryReport;
import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.MedicationDispense;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.NumberOfChildbirth;
import com.jalmenex.life.mdm.core.NumberOfChildren;
import com.jalmenex.life.mdm.core.NumberOfPregnancies;
import com.jalmenex.life.mdm.core.Operation;
import com.jalmenex.life.mdm.core.PhysicalTherapy;
import com.jalmenex.life.mdm.core.RadiologyReport;
import com.jalmenex.life.mdm.core.RiskFactor;
import com.jalmenex.life.mdm.core.Symptom;
import com.jalmenex.life.mdm.core.Treatment;
import com.jalmenex.life.mdm.core.behaviour.SmokingEpisode;
import com.jalmenex.life.mdm.core.biometrics.BodyTemperature;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;
import com.jalmenex.life.mdm.core.cardiovitals.BloodPressure;
import com.jalmenex.life.mdm.core.cardiovitals.Pulse;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificate;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkCertificateLight;
import com.jalmenex.life.mdm.core.forms.IncapacityToWorkLight;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.jalmenex.life.mdm.emergency.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The value classes of the known MDO types. Keys are the lower-case MDO types.
 */
public class TypeFactory {

    /**
     * The final modifier only guards the reference; the map behind it is wrapped as unmodifiable,
     * so put, remove or clear through it throws UnsupportedOperationException.
     */
    public static final Map<String, Class<?>> knownTypes;

    static {
        // A local HashMap is filled and then wrapped, so no other code holds a writable reference
        // to it. Iterating knownTypes follows HashMap order, which is not the order of the puts
        // below.
        Map<String, Class<?>> m = new HashMap<>();
        m.put("core.abilitycheck", AbilityCheck.class);
        m.put("core.accident", Accident.class);
        m.put("core.allergy", Allergy.class);
        m.put("core.anamnesis", Anamnesis.class);
        m.put("core.antibodyanalysis", AntibodyAnalysis.class);
        // Nested types keep their dotted path, as in "core.behaviour.smokingepisode", and must be
        // written in lower case, since HashMap lookups are case-sensitive and "Core.Diagnosis"
        // would not match.
        m.put("core.behaviour.smokingepisode", SmokingEpisode.class);
        m.put("core.biometrics.bodytemperature", BodyTemperature.class);
        // Height, weight, hip circumference and waist circumference all map to Measurement, the
        // same class as core.measurement, so five names lead to one class.
        m.put("core.biometrics.height", Measurement.class);
        m.put("core.biometrics.weight", Measurement.class);
        m.put("core.biometrics.hipcircumference", Measurement.class);
        m.put("core.biometrics.waistcircumference", Measurement.class);
        // The two medication plan types map to separate classes in the bmp package.
        m.put("core.bmp.medicationplan", MedicationPlan.class);
        m.put("core.bmp.electronicmedicationplan", ElectronicMedicationPlan.class);
        m.put("core.cardiovitals.bloodpressure", BloodPressure.class);
        m.put("core.cardiovitals.pulse", Pulse.class);
        m.put("core.contact", Contact.class);
        m.put("core.diagnosis", Diagnosis.class);
        m.put("core.diagnosticreport", DiagnosticReport.class);
        m.put("core.document", Document.class);
        // Each of the four incapacity-to-work types has its own class, including both light forms.
        m.put("core.forms.incapacitytowork", IncapacityToWork.class);
        m.put("core.forms.incapacitytoworklight", IncapacityToWorkLight.class);
        m.put("core.forms.incapacitytoworkcertificate", IncapacityToWorkCertificate.class);
        m.put("core.forms.incapacitytoworkcertificatelight", IncapacityToWorkCertificateLight.class);
        m.put("core.freetext", FreeText.class);
        m.put("core.immunization", Immunization.class);
        m.put("core.laboratoryreport", LaboratoryReport.class);
        m.put("core.laboratoryresult", LaboratoryResult.class);
        m.put("core.measurement", Measurement.class);
        m.put("core.medication", Medication.class);
        // Two different classes named AMTS are used, one in core.medication and one in amk, so
        // both are written fully qualified; core.medication.amts and amk.amts resolve to different
        // classes and must not be swapped.
        m.put("core.medication.amts", com.jalmenex.life.mdm.core.medication.AMTS.class);
        m.put("core.medicationdispense", MedicationDispense.class);
        m.put("core.medicationstatement", MedicationStatement.class);
        m.put("core.numberofchildbirth", NumberOfChildbirth.class);
        m.put("core.numberofchildren", NumberOfChildren.class);
        m.put("core.numberofpregnancies", NumberOfPregnancies.class);
        m.put("core.operation", Operation.class);
        m.put("core.physicaltherapy", PhysicalTherapy.class);
        m.put("core.prescription.erezept", ERezept.class);
        m.put("core.radiologyreport", RadiologyReport.class);
        m.put("core.riskfactor", RiskFactor.class);
        m.put("core.symptom", Symptom.class);
        m.put("core.treatment", Treatment.class);
        // The only entry under the amk prefix; every other name here starts with core or
        // emergency.
        m.put("amk.amts", com.jalmenex.life.mdm.amk.AMTS.class);
        // The only entry under emergency; with it the map holds 44 distinct names.
        m.put("emergency.settings", Settings.class);
        // Wraps the map as a read-only view; m is a local variable and never escapes, so
        // knownTypes cannot change after this point.
        knownTypes = Collections.unmodifiableMap(m);
    }
}
