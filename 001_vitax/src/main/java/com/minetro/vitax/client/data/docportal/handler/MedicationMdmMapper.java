/*
 * Copies a portal medication record or a medication dispense record onto MDM model objects. It
 * builds a Drug from the product code, dosage form, ingredients and ATC entries, and a Dosage from
 * the amount, schedule, single dose and route, then attaches both to the target. Both public entry
 * points use the same helpers, so fields from DpMedicationBasic map the same way for either record
 * type; the dispense path also adds packaging, quantity and price fields. Numeric text from the
 * portal may use a decimal comma, which is turned into a dot before BigDecimal parsing. The
 * validateOptionalFields flag only decides whether some warnings about missing or malformed
 * optional values are logged. The class keeps no state besides its logger.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.MonetaryAmount;
import com.jalmenex.life.mdm.core.UnitValue;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationBasic;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationDispense;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.data.MedicationDispenseRecord;
import com.minetro.vitax.medical.i18n.WeekDay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedicationMdmMapper {

    private static final Logger log = LoggerFactory.getLogger(MedicationMdmMapper.class);

    /**
     * Fills medication in place from dpMedication. The date starts from getDate and is replaced by
     * the value date when one is present. Every step runs inside one catch-all, so any exception
     * is logged and ends the mapping, leaving whatever was already set on medication. Drug and
     * dosage are attached only after each is fully built, so a failure part-way through leaves
     * them unset.
     */
    public void mapDpPfMedication2MdmRecordData(Medication medication, DpPatientFileMedicationRecord dpMedication, boolean validateOptionalFields) {
        try {
            medication.setDate(new DateTime(dpMedication.getDate().getCalendar()));
            if (DpDateTime.isNotEmpty(dpMedication.getValueDate())) {
                medication.setDate(dpMedication.getValueDate().getDateTime());
            }

            // Begin and end dates are taken only when present and are cut to their date part, so
            // any time of day is dropped.
            if (!dpMedication.getBeginOfMed().isEmpty()) {
                medication.setValidFrom(dpMedication.getBeginOfMed().getLocalDateTime().toLocalDate()); //Startdatum
            }
            if (!dpMedication.getEndOfMed().isEmpty()) {
                medication.setValidUntil(dpMedication.getEndOfMed().getLocalDateTime().toLocalDate()); //Enddatum
            }
            medication.setPermanent(dpMedication.isPermanentMedication()); //Dauermedikation (boolean)
            medication.setDischarged(dpMedication.isDischarged());      //Ausschleichend (boolean)

            medication.setReasonForMedication(dpMedication.getReasonForMedication()); //Indikation (String)
            medication.setComment(dpMedication.getRemarks()); //Bemerkung

            /* Drug */
            Drug drug = new Drug();
            //Produktkatalog Suchbegriff wird hier als CodedEntry uebergeben:
            drug.setCode(MdmUtils.createCodedEntry(dpMedication.getProdCode(), dpMedication.getProdName(), dpMedication.getProdCodingSystem()));

            //Applikationsform
            drug.setDosageForm(MdmUtils.createCodedEntry(dpMedication.getDosageFormCode(), dpMedication.getDosageFormName(), null));

            // Ingredients and ATC entries are added to the drug before it is attached to
            // medication below.
            assignIngredients(dpMedication, drug, validateOptionalFields);

            /* ATC */
            assignAtcs(dpMedication, drug);
            medication.setDrug(drug);

            /* Dosage */
            final Dosage dosage = new Dosage();
            // Amount is assigned before the schedule. Number format errors in the schedule fields
            // are caught inside assignDosage, so they do not reach the catch here.
            assignAmount(dpMedication, dosage);
            assignDosage(dpMedication, dosage, validateOptionalFields);

            /* Route of administration */
            assignRoA(dpMedication, dosage);
            medication.setDosage(dosage);
        } catch (Exception e) {
            // SLF4J takes the trailing exception as the throwable and logs its stack trace. The
            // doubled braces print the product code inside literal braces, as in "name {code}".
            log.error("Medication: {} {{}}", dpMedication.getProdName(), dpMedication.getProdCode(), e);
        }
    }

    /**
     * Fills the dosage schedule from text fields that may use a decimal comma, so "0,5" becomes
     * 0.5. The numeric fields share one try block: the first value that fails to parse ends the
     * block and leaves the later fields in it unset. The single dose and the on-demand flag below
     * are still set in that case.
     */
    private void assignDosage(DpMedicationBasic dpMedication, Dosage dosage, boolean validateOptionalFields) {
        try {
            if (StringUtils.isNotEmpty(dpMedication.getIntervalTime())) {
                dosage.setIntervalTime(new BigDecimal(dpMedication.getIntervalTime().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesPerInterval())) {
                dosage.setPerInterval(new BigDecimal(dpMedication.getSingleDosesPerInterval().replaceAll(",", ".")));
            }

            // A positive whole number of days replaces any interval time set above with the day
            // count times 24, so "4" gives 96. Zero or a negative number leaves the interval time
            // as it was. Text that is not an integer, including a decimal such as "1,5", is read
            // as a semicolon-separated weekday list.
            if (StringUtils.isNotEmpty(dpMedication.getLongInterval())) {
                //if number (e.g. 4) -> each four days
                //if Weekdays -> only take specific weekdays (e.g. Mo Th Fr)
                try {
                    // Number of days -> each x days
                    int numberOfDays = Integer.parseInt(dpMedication.getLongInterval().replaceAll(",", "."));
                    if (numberOfDays > 0) {
                        dosage.setIntervalTime(new BigDecimal(24 * numberOfDays));
                    }
                } catch (NumberFormatException ignored) {
                    // No number -> by weekday
                    String dayStr = StringUtils.replace(dpMedication.getLongInterval(), " ", "");
                    // Spaces are removed before splitting, so "Mo; Th" is split into "Mo" and
                    // "Th". Tokens for which the WeekDay lookup returns -1 are skipped.
                    if (StringUtils.isNotEmpty(dayStr)) {
                        String[] days = dayStr.split(";");
                        for (String day : days) {
                            // get dayIdx
                            int idx = WeekDay.getWeekDayIdx(day);
                            if (idx != -1) {
                                // The weekday list is created only when the first day is
                                // recognised, so it stays null if none match. A repeated day is
                                // added again rather than merged.
                                if (dosage.getWeekdays() == null) {
                                    dosage.setWeekdays(new ArrayList<>());
                                }
                                dosage.getWeekdays().add(idx);
                            }
                        }
                    }
                }
            }

            // A null or non-positive interval number is ignored.
            if (dpMedication.getIntervalNumber() != null && dpMedication.getIntervalNumber() > 0) {
                dosage.setIntervalNumber(new BigDecimal(dpMedication.getIntervalNumber()));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesEvening())) {
                dosage.setEvening(new BigDecimal(dpMedication.getSingleDosesEvening().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesLunchtime())) {
                dosage.setNoon(new BigDecimal(dpMedication.getSingleDosesLunchtime().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesNight())) {
                dosage.setNight(new BigDecimal(dpMedication.getSingleDosesNight().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesMorning())) {
                dosage.setMorning(new BigDecimal(dpMedication.getSingleDosesMorning().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesForenoon())) {
                dosage.setForenoon(new BigDecimal(dpMedication.getSingleDosesForenoon().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesAfternoon())) {
                dosage.setAfternoon(new BigDecimal(dpMedication.getSingleDosesAfternoon().replaceAll(",", ".")));
            }

            if (StringUtils.isNotEmpty(dpMedication.getSingleDosesText())) {
                dosage.setDescription(dpMedication.getSingleDosesText());
            }
        } catch (NumberFormatException e) {
            if(validateOptionalFields) {
                log.warn("Illegal format, must be convertable to BigDecimal!", e);
            }
        }

        // The single dose sits outside the try block, so it is set even when an earlier number
        // failed to parse. A value without a unit is still mapped, with only a warning.
        if (StringUtils.isNotEmpty(dpMedication.getSingleDoseValue())) {
            dosage.setSingleDose(MdmUtils.createUnitValue(dpMedication.getSingleDoseValue(), dpMedication.getSingleDoseUnit()));
            if (StringUtils.isEmpty(dpMedication.getSingleDoseUnit()) && validateOptionalFields) {
                log.warn("{} Single dose unit is missing!", dpMedication.getProdName());
            }
        } else {
            if(validateOptionalFields) {
                log.warn("{} Single dose value is missing!", dpMedication.getProdName());
            }
        }

        // A null on-demand flag leaves whatever the dosage already holds.
        if (dpMedication.getOnDemand() != null) {
            dosage.setOnDemand(dpMedication.getOnDemand());
        }
    }

    /**
     * Amount and its type become one unit value. Nothing is set when the amount text is empty,
     * even if a type is given.
     */
    private void assignAmount(DpMedicationBasic dpMedication, Dosage dosage) {
        if (StringUtils.isNotEmpty(dpMedication.getAmount())) {
            dosage.setAmount(MdmUtils.createUnitValue(dpMedication.getAmount(), dpMedication.getTypeOfAmount()));
        }
    }

    /**
     * Builds one active ingredient per position in the semicolon-separated substance names and
     * codes, pairing each with the strength unit and value at the same position. The loop runs
     * over the longer of the name and code lists, using names on a tie, and a shorter list repeats
     * its last element. For example, names "A;B;C" with code "X" give three ingredients, all coded
     * X. Commons split drops empty tokens, so "A;;B" counts as two.
     */
    protected void assignIngredients(DpMedicationBasic dpMedication, Drug drug, boolean validateOptionalFields) {
        String[] substStrengthUnits = null;
        String[] substStrengthValues = null;
        // Strength lists are split only when values are given. Units without values are ignored,
        // so no strength is attached in that case.
        if (StringUtils.isNotEmpty(dpMedication.getStrengthValues())) {
            if (StringUtils.isNotEmpty(dpMedication.getStrengthUnits())) {
                substStrengthUnits = StringUtils.split(dpMedication.getStrengthUnits(), ';');
            }
            substStrengthValues = StringUtils.split(dpMedication.getStrengthValues(), ';');
        }

        if (StringUtils.isNotEmpty(dpMedication.getSubstNames()) || StringUtils.isNotEmpty(dpMedication.getSubstCodes())) {
            String[] substNames = null;
            if (StringUtils.isNotEmpty(dpMedication.getSubstNames())) {
                substNames = StringUtils.split(dpMedication.getSubstNames(), ';');
            }
            String[] iter = substNames;
            String[] substCodes = null;
            if (StringUtils.isNotEmpty(dpMedication.getSubstCodes())) {
                substCodes = StringUtils.split(dpMedication.getSubstCodes(), ';');
                if (substNames == null || substCodes.length > substNames.length) {
                    iter = substCodes;
                }
            }

            if (iter != null) {
                List<Ingredient> ingredients = new ArrayList<>();

                int index = 0;
                // itKey is unused: the loop only counts positions, and index picks the element
                // from each list.
                for (@SuppressWarnings("unused") String itKey : iter) {
                    Ingredient ingredient = new Ingredient();
                    CodedEntry substance = new CodedEntry();
                    if (substNames != null && substNames.length > 0) {
                        substance.setDescription((substNames.length > index ? substNames[index] : substNames[substNames.length - 1]));
                    }

                    if (substCodes != null && substCodes.length > 0) {
                        substance.setCode((substCodes.length > index ? substCodes[index] : substCodes[substCodes.length - 1]));
                    }

                    // Catalog OID, name and version are the same for every ingredient and are set
                    // only when non-empty. This CodedEntry only gathers fields for
                    // createCodedEntry, which builds the stored entry.
                    if (StringUtils.isNotEmpty(dpMedication.getSubstCodingSystemOID())) {
                        substance.setCatalogOid(dpMedication.getSubstCodingSystemOID());
                    }
                    if (StringUtils.isNotEmpty(dpMedication.getSubstCodingSystem())) {
                        substance.setCatalogName(dpMedication.getSubstCodingSystem());
                    }
                    if (StringUtils.isNotEmpty(dpMedication.getSubstCodingSystemCatalogVersion())) {
                        substance.setCatalogVersion(dpMedication.getSubstCodingSystemCatalogVersion());
                    }
                    ingredient.setSubstance(MdmUtils.createCodedEntry(substance.getCode(),
                            substance.getDescription(),
                            substance.getCatalogName(),
                            substance.getCatalogVersion(),
                            substance.getCatalogOid(),
                            null));

                    // An ingredient whose coded entry comes back null is skipped with a warning.
                    // Index still advances, so later ingredients keep their positions in the
                    // strength lists.
                    if (ingredient.getSubstance() != null) {
                        ingredient.setActive(true);

                        // Strength is only attached if units or values are given
                        if (((substStrengthUnits != null && substStrengthUnits.length > 0) || (substStrengthValues != null && substStrengthValues.length > 0))) {
                            UnitValue subtanceStrength = new UnitValue();
                            if (substStrengthUnits != null) {
                                subtanceStrength.setUnit((substStrengthUnits.length > index ? substStrengthUnits[index] : substStrengthUnits[substStrengthUnits.length - 1]));
                            } else {
                                if(validateOptionalFields) {
                                    log.warn("{} substStrengthUnits is missing!", dpMedication.getProdName());
                                }
                            }
                            if (substStrengthValues != null) {
                                subtanceStrength.setValueText((substStrengthValues.length > index ? substStrengthValues[index] : substStrengthValues[substStrengthValues.length - 1]));
                            } else {
                                if(validateOptionalFields) {
                                    log.warn("{} substStrengthValues is missing!", dpMedication.getProdName());
                                }
                            }
                            ingredient.setSubstanceStrength(subtanceStrength);
                        }
                        ingredients.add(ingredient);
                    } else {
                        log.warn("Ignore ingredients without substName and substCode, because it run into a Json-validator-exception! Concern: {}", dpMedication.getProdName());
                    }
                    index++;
                }

                // An empty result leaves the drug's ingredients as they were, rather than setting
                // an empty list.
                if (!ingredients.isEmpty()) {
                    drug.setIngredients(ingredients);
                }
            }
        } else if (substStrengthValues != null && substStrengthValues.length > 0) {
            log.warn("Ignore ingredients without substance, because it run into a Json-validator-exception! Concern: {}", dpMedication.getProdName());
        }
    }

    /**
     * Turns each ATC code into a coded entry that shares the catalog name, OID and version, taking
     * its description from the name at the same index. For example, three codes with two names
     * leave the third without a description. Entries for which createCodedEntry returns null are
     * skipped. The list is created only when the first entry is kept, sized to the number of
     * codes.
     */
    private void assignAtcs(DpMedicationBasic dpMedication, Drug drug) {
        if (dpMedication.getAtcCodes() != null && !dpMedication.getAtcCodes().isEmpty()) {
            int index = 0;
            for (String atcCode : dpMedication.getAtcCodes()) {
                CodedEntry newAtc = new CodedEntry();
                newAtc.setCode(atcCode);
                if (StringUtils.isNotEmpty(dpMedication.getAtcCodingSystem())) {
                    newAtc.setCatalogName(dpMedication.getAtcCodingSystem());
                }
                if (StringUtils.isNotEmpty(dpMedication.getAtcCodingSystemOID())) {
                    newAtc.setCatalogOid(dpMedication.getAtcCodingSystemOID());
                }

                if (StringUtils.isNotEmpty(dpMedication.getAtcCodingSystemCatalogVersion())) {
                    newAtc.setCatalogVersion(dpMedication.getAtcCodingSystemCatalogVersion());
                }
                if ( dpMedication.getAtcNames() != null && dpMedication.getAtcNames().size() > index) {
                    newAtc.setDescription(dpMedication.getAtcNames().get(index));
                }

                CodedEntry atc = MdmUtils.createCodedEntry(newAtc.getCode(), newAtc.getDescription(), newAtc.getCatalogName(), newAtc.getCatalogVersion(), newAtc.getCatalogOid(), null);
                if (atc != null) {
                    if (drug.getAtcs() == null) {
                        drug.setAtcs(new ArrayList<>(dpMedication.getAtcCodes().size()));
                    }
                    drug.getAtcs().add(atc);
                }
                index++;
            }
        }
    }

    private void assignRoA(DpMedicationBasic dpMedication, Dosage dosage) {
        // The route is always set, even when all of its fields are empty; what that yields depends
        // on createCodedEntry.
        dosage.setRouteOfAdministration(MdmUtils.createCodedEntry(dpMedication.getRoaCode(), dpMedication.getRoaName(),
                dpMedication.getRoaCodingSystem(),
                dpMedication.getRoaCodingSystemCatalogVersion(),
                dpMedication.getRoaCodingSystemOID(), null));
    }

    /**
     * Turns a decimal comma into a dot for BigDecimal, so "2,50" becomes "2.50". Null passes
     * through as null.
     */
    protected String getFloatValue(String str) {
        if (str != null) {
            return str.replaceAll(",", ".");
        }
        return null;
    }


    //Medication-Dispense
    public void mapDpMedicationDispense2MdmRecordData(MedicationDispenseRecord medication, DpMedicationDispense dpMedicationDispense, boolean validateOptionalFields) {
        // Maps date, drug and dosage the same way as the patient-file path, then adds packaging
        // details, quantity and prices. As there, any exception is logged and ends the mapping,
        // and earlier fields stay set.
        try {
            medication.setDate(new DateTime(dpMedicationDispense.getDate().getCalendar()));
            if (DpDateTime.isNotEmpty(dpMedicationDispense.getValueDate())) {
                medication.setDate(dpMedicationDispense.getValueDate().getDateTime());
            }

            /* Drug */
            Drug drug = new Drug();
            //Produktkatalog Suchbegriff wird hier als CodedEntry uebergeben:
            drug.setCode(MdmUtils.createCodedEntry(dpMedicationDispense.getProdCode(), dpMedicationDispense.getProdName(), dpMedicationDispense.getProdCodingSystem()));

            //Applikationsform
            drug.setDosageForm(MdmUtils.createCodedEntry(dpMedicationDispense.getDosageFormCode(), dpMedicationDispense.getDosageFormName(), null));

            assignIngredients(dpMedicationDispense, drug, validateOptionalFields);

            /* ATC */
            assignAtcs(dpMedicationDispense, drug);

            // Packaging fields are copied as given, null included, with no empty checks.
            drug.setProducer(dpMedicationDispense.getProducer()); //Produzent
            drug.setPackageNorm(dpMedicationDispense.getPackageNorm()); //Packungsnormgroesse
            drug.setPackageSize(dpMedicationDispense.getPackageSize()); //Packungsgroesse
            drug.setDivisibility(dpMedicationDispense.getDivisibility()); //Teilbarkeit

            medication.setDrug(drug);

            /* Dosage */
            final Dosage dosage = new Dosage();
            assignAmount(dpMedicationDispense, dosage);
            assignDosage(dpMedicationDispense, dosage, validateOptionalFields);

            /* Route of administration */
            assignRoA(dpMedicationDispense, dosage);
            medication.setDosage(dosage);

            /** End Dosis **/
            if (dpMedicationDispense.getQuantity() != null && dpMedicationDispense.getQuantity() != 0) {
                medication.setQuantity(dpMedicationDispense.getQuantity());
            } else {
                medication.setQuantity(1);
            }

            if (StringUtils.isNotEmpty(dpMedicationDispense.getComment())) {
                medication.setComment(dpMedicationDispense.getComment()); //Bemerkung
            }

            // Co-payment and unit price default to EUR unless the record names a currency. Amount
            // text that does not parse throws from BigDecimal into the outer catch, so a bad
            // co-payment also leaves the unit price unset.
            if (StringUtils.isNotEmpty(dpMedicationDispense.getCoPayment())) {
                MonetaryAmount monetaryAmount = new MonetaryAmount();
                monetaryAmount.setValue(new BigDecimal(getFloatValue(dpMedicationDispense.getCoPayment()))); //Zuzahlung
                monetaryAmount.setCurrency("EUR");
                if (StringUtils.isNotEmpty(dpMedicationDispense.getCurrencyOfCoPayment())) {
                    monetaryAmount.setCurrency(dpMedicationDispense.getCurrencyOfCoPayment()); //Waehrung der Zuzahlung
                }
                medication.setCoPayment(monetaryAmount); //Zuzahlung (MonetaryAmount)
            }
            if (StringUtils.isNotEmpty(dpMedicationDispense.getUnitPrice())) {
                MonetaryAmount monetaryAmount = new MonetaryAmount();
                monetaryAmount.setValue(new BigDecimal(getFloatValue(dpMedicationDispense.getUnitPrice()))); //unit price
                monetaryAmount.setCurrency("EUR");
                if (StringUtils.isNotEmpty(dpMedicationDispense.getCurrencyOfUnitPrice())) {
                    monetaryAmount.setCurrency(dpMedicationDispense.getCurrencyOfUnitPrice());
                }
                medication.setUnitPrice(monetaryAmount);
            }
        } catch (Exception e) {
            log.error("MedicationDispense: {} {{}}", dpMedicationDispense.getProdName(), dpMedicationDispense.getProdCode(), e);
        }
    }
}
