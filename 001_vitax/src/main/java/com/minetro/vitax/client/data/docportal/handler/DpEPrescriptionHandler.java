/*
 * Turns a portal ePrescription with FHIR entries into an eRezept record attached to an MDO of type
 * core.prescription.ERezept. mapMdmRecordData copies the header fields. For each FHIR entry it
 * keeps the raw FHIR data and token and tries to parse the entry through fromBundleXml, which
 * either takes the first bundle of a prescription wrapper or parses the text as one bundle. Parsed
 * bundles are read as nested maps: each entry's resource may hold a Medication map whose meta
 * profile selects how the drug is extracted, and whose amount gives the dosage. An optional PDF
 * attachment is checked, read and stored Base64 encoded, and the record gets its value last.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.prescription.ErezeptReader;
import com.jalmenex.life.client.xml.Bundle;
import com.jalmenex.life.client.xml.Prescription;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpAuthor;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.client.data.docportal.medical.DpFhirEntry;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.ERezeptRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEPrescriptionHandler extends DpMedicalHandler {
	// --- Constants
	private static final Logger log = LoggerFactory.getLogger(DpEPrescriptionHandler.class);

	/**
	 * Keys of the nested maps the bundle parser yields; scalar leaves sit one level further down
	 * under VALUE, so a profile string is read as meta, then profile, then value.
	 */
	private static final String MEDICATION = "Medication";
	private static final String META = "meta";
	private static final String RESOURCE = "resource";
	private static final String CODING = "coding";
	private static final String CODE = "code";
	private static final String VALUE = "value";
	private static final String TEXT = "text";
	private static final String SYSTEM = "system";
	private static final String PROFILE = "profile";
	private static final String FORM = "form";
	private static final String INGREDIENT = "ingredient";
	private static final String ITEM_CODEABLE_CONCEPT = "itemCodeableConcept";
	private static final String STRENGTH = "strength";
	private static final String NUMERATOR = "numerator";
	private static final String UNIT = "unit";
	private static final String AMOUNT = "amount";
	private static final String VALUESTRING = "valueString";
	private static final String EXTENSION = "extension";

	/**
	 * Factory equivalent to calling the public constructor.
	 */
	public static DpEPrescriptionHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime,
			MdmRecordData mdmRecordData) {
		return new DpEPrescriptionHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	public DpEPrescriptionHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	/**
	 * When the prescription has no FHIR entries this only logs an error, and no eRezept value is
	 * mapped. A failure while parsing one FHIR entry is only logged: that entry is still added
	 * with its raw FHIR data and token, but without prescribed medications. A wrong mime type or
	 * an unreadable PDF raises a ClientException.
	 */
	public void mapMdmRecordData(DpEPrescription dpEPrescription) throws ClientException {
		if (CollectionUtils.isNotEmpty(dpEPrescription.getFhirEntries())) {
			MDO mdmRecord = createMdmRecordData(new MDO(), "core.prescription.ERezept", getVxPatientUid(), dpEPrescription.getDataRecordID());

			ERezeptRecord eRezept = new ERezeptRecord();
			// Starts from the portal date; each parsed entry that has its own date replaces it, so
			// with several entries the last parsed date wins.
			eRezept.setDate(dpEPrescription.getDate().getDateTime());
			eRezept.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(), true));
			eRezept.setComment(dpEPrescription.getComment());
			eRezept.setFormat(dpEPrescription.getFormat());
			eRezept.setToken(dpEPrescription.getToken());
			for (DpFhirEntry  dpEntry : dpEPrescription.getFhirEntries()) {
				if (eRezept.getEntries() == null) {
					// Created on the first entry and sized to the number of FHIR entries, since
					// each of them adds exactly one element below.
					eRezept.setEntries(new ArrayList<ERezept.Entries>(dpEPrescription.getFhirEntries().size()));
				}
				ERezept.Entries entry = new ERezept.Entries();
				entry.setFhirData(dpEntry.getFhirData());
				entry.setToken(dpEntry.getToken());

				try {
					// The text may be a prescription wrapper or a single bundle; fromBundleXml
					// handles both.
					ERezept transERezept = fromBundleXml(dpEntry.getFhirData());
					
					if (transERezept != null) {						
						if (transERezept.getDate() != null) {
							eRezept.setDate(transERezept.getDate());
						}
						
						if (CollectionUtils.isNotEmpty(transERezept.getEntries())) {
							// Medications of all parsed entries are merged into this one portal
							// entry's list; a parsed bundle contributes one PrescribedMedications
							// item.
							for (ERezept.Entries transERezeptFhirEntry : transERezept.getEntries()) {
								if (entry.getPrescribedMedications() == null) {
									entry.setPrescribedMedications(new ArrayList<ERezept.Entries.PrescribedMedications>());
								}
								entry.getPrescribedMedications().addAll(transERezeptFhirEntry.getPrescribedMedications());
							}					
						} else {
							log.warn("Cannot create prescribed medications from fhir data: {}", dpEntry.getFhirData());
						}
					}
				} catch (Exception exn) {
					// Catching every exception keeps one malformed entry from stopping the loop;
					// the entry is still added below.
					log.error("Error transforming FHIR entry of eRezept! FHIR entry: {}.", dpEntry.getFhirData(), exn);
				}
				
				eRezept.getEntries().add(entry);
			}
			eRezept.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(), true));

			if (dpEPrescription.getPdfFile() != null) {
				File file = DpDocumentHandler.determineFile(dpEPrescription.getPdfFile());
				String mimeType = DpDocumentHandler.getMimeType(file, null);

				// Case-insensitive check: a mime type such as application/pdf becomes
				// APPLICATION/PDF and passes, while a null mime type fails the check and raises
				// the exception.
				if (!StringUtils.contains(StringUtils.upperCase(mimeType), "PDF")) {
					throw new ClientException(ClientErrorType.ILLEGAL_FILE_FORMAT, "Only mime type pdf is allowed for eRezept attachment!");
				} else {
					byte[] fileContent;

					try {
						fileContent = DpDocumentHandler.readFile(file);
						// The file is removed only after a successful read, because readFile
						// throws before this line when the read fails.
						if (dpEPrescription.getPdfFile().isDeleteAfterReceive()) {
							file.delete();
						}

					} catch (IOException e) {
						throw new ClientException(ClientErrorType.ILLEGAL_FILE_FORMAT, "Couldn't read file " + file.getName(),
								e.getLocalizedMessage());
					}
					
					if (fileContent != null) {
						// The Base64 bytes are stored, not the raw file, so the size is the
						// encoded length: a 3-byte file gives 4 bytes, a 10-byte file 16.
						eRezept.setPdf(Base64.getEncoder().encode(fileContent));
						eRezept.setPdfSize(eRezept.getPdf().length);
					}
				}
			}
			// The record receives its value only here, after all entries and the attachment are
			// mapped, so an exception above leaves it without one.
			mdmRecord.setValue(eRezept);
		} else {
			log.error("Ignore ePrescription record with dataRecordId {} because of missing FhirEntries  ", dpEPrescription.getDataRecordID());
		}
	}

	/**
	 * Prescription xml yields its first eRezept; any other xml is parsed as a single bundle.
	 * 
	 * @param xml
	 * @return eRezept
	 */
	public ERezept fromBundleXml(String xml) {
		// This is a plain substring test on the raw text; if the wrapper yields no eRezept, the
		// same text is then parsed as a bundle below.
		if (xml.contains("<CGM_EPrescription>")) {
			log.debug("Found tag 'CGM_EPrescription'. Extract eRezept from prescription xml...");
			List<ERezept> eRezeptList = fromPrescriptionXml(xml);
			
			if (CollectionUtils.isNotEmpty(eRezeptList)) {
				return eRezeptList.get(0);
			}
		}
		
		// Reached for plain bundles and for wrappers that produced no eRezept.
		ErezeptReader erezeptReader = new ErezeptReader();		
		return fromBundle(erezeptReader.parseXmlToBundle(xml));
	}

	/**
	 * create prescription objects from xml
	 * 
	 * @param xml
	 * @return list of ERezept objects
	 */
	private List<ERezept> fromPrescriptionXml(String xml) {
		ErezeptReader erezeptReader = new ErezeptReader();
		return fromPrescription(erezeptReader.parseXmlToPrescription(xml));
	}

	/**
	 * One eRezept per bundle, in bundle order, so index 0 in fromBundleXml is the wrapper's first
	 * bundle.
	 */
	private List<ERezept> fromPrescription(Prescription xml) {
		List<ERezept> eRezeptList = new ArrayList<>();

		for (Bundle bundle : xml.getBundles()) {
			eRezeptList.add(fromBundle(bundle));
		}

		return eRezeptList;
	}

	/**
	 * Wraps one bundle in a fixed shape: one eRezept with one entry, holding one
	 * PrescribedMedications item that holds one Medication. The singleton lists cannot be
	 * modified, so mapMdmRecordData copies their contents into its own ArrayList. The date comes
	 * from the bundle timestamp.
	 */
	private ERezept fromBundle(Bundle bundle) {
		ERezept eRezept = new ERezept();			
		ERezept.Entries entries = new ERezept.Entries();
		
		ERezept.Entries.PrescribedMedications prescribedMedications = new ERezept.Entries.PrescribedMedications();
		prescribedMedications.setMedications(extractMedication(bundle));
		
		entries.setPrescribedMedications(Collections.singletonList(prescribedMedications));	
		eRezept.setEntries(Collections.singletonList(entries));
		
		eRezept.setDate(new DateTime(bundle.getTimestamp().getValue()));
		
		return eRezept;
	}

	/**
	 * Scans every bundle entry but fills one shared Medication, so when several entries carry a
	 * Medication resource, the last one sets drug and dosage. An entry whose resource lacks the
	 * Medication key, meta or profile leaves it unchanged; if none match, an empty Medication is
	 * returned.
	 */
	private Medication extractMedication(Bundle bundle) {
		Medication medication = new Medication();

		for (Object object : bundle.getEntries()) {
			@SuppressWarnings("unchecked")
			Map<?, ?> entry = (Map<Object, Object>) object;
			@SuppressWarnings("unchecked")
			Map<?, ?> resource = (Map<Object, Object>) entry.get(RESOURCE);
			if (resource.containsKey(MEDICATION)) {
				@SuppressWarnings("unchecked")
				Map<?, ?> medicationMap = (Map<Object, Object>) resource.get(MEDICATION);
				if (medicationMap != null) {
					@SuppressWarnings("unchecked")
					Map<?, ?> metaMap = (Map<Object, Object>) medicationMap.get(META);
					if (metaMap != null) {
						@SuppressWarnings("unchecked")
						Map<?, ?> profileMap = (Map<Object, Object>) metaMap.get(PROFILE);
						if (profileMap != null) {
							// The profile text picks the extraction: Ingredient and Compounding
							// read the ingredient, while FreeText and any other profile read code
							// and form. Dosage is read the same way in every branch.
							String metaStr = (String) profileMap.get(VALUE);
							
							if (StringUtils.contains(metaStr, "Medication_Ingredient")) {
								medication.setDrug(extractIngredient(medicationMap));
								medication.setDosage(extractDosage(medicationMap));
							} else if (StringUtils.contains(metaStr, "Medication_Compounding")) {
								medication.setDrug(extractCompounding(medicationMap));
								medication.setDosage(extractDosage(medicationMap));
							} else if (StringUtils.contains(metaStr, "Medication_FreeText")) {
								medication.setDrug(extractPznOrFreeText(medicationMap));
								medication.setDosage(extractDosage(medicationMap));								
							} else {
								medication.setDrug(extractPznOrFreeText(medicationMap));
								medication.setDosage(extractDosage(medicationMap));
							}
						}
					}
				}
			}
		}

		return medication;
	}
	
	//TODO: extract compounding
	private Drug extractCompounding(Map<?, ?> medicationMap) {
		// Reads the same ingredient structure as the Ingredient profile.
		return extractIngredient(medicationMap);
	}

	/**
	 * Returns null unless ingredient and its itemCodeableConcept are present. getCodedEntry always
	 * returns an object, so a present concept always yields a drug with exactly one ingredient.
	 */
	private Drug extractIngredient(Map<?, ?> medicationMap) {		
	    @SuppressWarnings("unchecked")
        Map<?, ?> ingredientMap = (Map<Object, Object>) medicationMap.get(INGREDIENT);
	    if (ingredientMap != null) {
	        
    		@SuppressWarnings("unchecked")
    		Map<?, ?> itemCodeableConceptMap = (Map<Object, Object>) ingredientMap.get(ITEM_CODEABLE_CONCEPT);    		
    		if (itemCodeableConceptMap != null) {
    			CodedEntry codedEntry = getCodedEntry(itemCodeableConceptMap);
    			if (codedEntry != null) {
    				Ingredient ingredient = new Ingredient();
    				ingredient.setSubstance(codedEntry);
    				
    				@SuppressWarnings("unchecked")
    				Map<?, ?> strengthMap = (Map<Object, Object>) ingredientMap.get(STRENGTH);
    				// Strength prefers the numerator with its value and unit; only when there is
    				// no numerator is the extension's valueString used, passed as value text with
    				// a null unit.
    				if (strengthMap != null) {
    					@SuppressWarnings("unchecked")
    					Map<?, ?> numeratorMap = (Map<Object, Object>) strengthMap.get(NUMERATOR);
    					if (numeratorMap != null) {
    						UnitValue unitValue = getUnitValue(numeratorMap);
    						if (unitValue != null) {
    							ingredient.setSubstanceStrength(unitValue);
    						}
    					} else {
    						@SuppressWarnings("unchecked")
    						Map<?, ?> extensionMap = (Map<Object, Object>) strengthMap.get(EXTENSION);
    						if (extensionMap != null) {
        						@SuppressWarnings("unchecked")
        						Map<?, ?> valueStringMap = (Map<Object, Object>) extensionMap.get(VALUESTRING);
        						if (valueStringMap != null) {
        							String valueString = (String) valueStringMap.get(VALUE);
        							ingredient.setSubstanceStrength(MdmUtils.createUnitValue(valueString, null));
        						}    							
    						}
    					}
    				}
    				
    				CodedEntry formEntry = null;
                    @SuppressWarnings("unchecked")
    				Map<?, ?> formMap = (Map<Object, Object>) medicationMap.get(FORM);    				
    				if (formMap != null) {
        				@SuppressWarnings("unchecked")
        				Map<?, ?> textMap = (Map<Object, Object>) formMap.get(TEXT);
        				if (textMap != null) {
        					String form = (String) textMap.get(VALUE);
        					if (StringUtils.isNotEmpty(form)) {
            					 // Built from the form text alone, with the other two arguments
            					 // null; an empty text leaves the dosage form null.
            					 formEntry = MdmUtils.createCodedEntry(null, form, null);
        					}
        				}
    				}
    				
    				Drug drug = new Drug();
    				drug.setIngredients(Collections.singletonList(ingredient));
    				drug.setDosageForm(formEntry);

    				return drug;
    			}
    		}    	
	    }
		
		return null;
	}

	/**
	 * Reads amount, numerator, value and unit, each leaf under its own value key. A unit without a
	 * value gives no dosage, while a value without a unit is passed on with a null unit. Example:
	 * value 20 and unit St send 20 and St to createUnitValue as the amount.
	 */
	private Dosage extractDosage(Map<?, ?> medicationMap) {
		@SuppressWarnings("unchecked")
		Map<?, ?> amountMap = (Map<Object, Object>) medicationMap.get(AMOUNT);
		if (amountMap != null) {
			@SuppressWarnings("unchecked")
			Map<?, ?> numeratorMap = (Map<Object, Object>) amountMap.get(NUMERATOR);
			if (numeratorMap != null) {
				String value = null;
				String unit = null;

				@SuppressWarnings("unchecked")
				Map<?, ?> valueMap = (Map<Object, Object>) numeratorMap.get(VALUE);
				if (valueMap != null) {
					value = (String) valueMap.get(VALUE);
				}

				@SuppressWarnings("unchecked")
				Map<?, ?> unitMap = (Map<Object, Object>) numeratorMap.get(UNIT);
				if (unitMap != null) {
					unit = (String) unitMap.get(VALUE);
				}

				if (StringUtils.isNotEmpty(value)) {
					Dosage dosage = new Dosage();
					dosage.setAmount(MdmUtils.createUnitValue(value, unit));
					return dosage;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Unlike extractDosage, this passes the pair on even when the value text is missing, so the
	 * result then rests on how createUnitValue treats null text.
	 */
	private UnitValue getUnitValue(Map<?, ?> numeratorMap) {
		if (numeratorMap != null) {
			String valueText = null;
			String valueUnit = null;

			@SuppressWarnings("unchecked")
			Map<?, ?> valueMap = (Map<Object, Object>) numeratorMap.get(VALUE);
			if (valueMap != null) {
				valueText = (String) valueMap.get(VALUE);
			}

			@SuppressWarnings("unchecked")
			Map<?, ?> unitMap = (Map<Object, Object>) numeratorMap.get(UNIT);
			if (unitMap != null) {
				valueUnit = (String) unitMap.get(VALUE);
			}
			
			return MdmUtils.createUnitValue(valueText, valueUnit);
    	}
		
		return null;
	}

	/**
	 * Used for FreeText and all other non-ingredient profiles; returns null when there is no code
	 * map. The form goes through getCodedEntry, so it can carry coding as well as text, unlike the
	 * text-only form in extractIngredient.
	 */
	private Drug extractPznOrFreeText(Map<?, ?> medicationMap) {
		@SuppressWarnings("unchecked")
		Map<?, ?> codeMap = (Map<Object, Object>) medicationMap.get(CODE);
		if (codeMap != null) {
			
			Drug drug = new Drug();
			drug.setCode(getCodedEntry(codeMap));			
			
			@SuppressWarnings("unchecked")
			Map<?, ?> formMap = (Map<Object, Object>) medicationMap.get(FORM);
			if (formMap != null) {
				drug.setDosageForm(getCodedEntry(formMap));				
			}			
			
			return drug;
		}
		return null;
	}

	/**
	 * Never returns null: a null map gives an empty entry. With a coding map, the text, the
	 * catalog name from coding system and the code from coding code are filled; without one, only
	 * the text is filled. Coding is read as a single map, not a list.
	 */
	private CodedEntry getCodedEntry(Map<?, ?> codeMap) {
		CodedEntry codedEntry = new CodedEntry();
		if (codeMap != null) {
			@SuppressWarnings("unchecked")
			Map<?, ?> codingMap = (Map<Object, Object>) codeMap.get(CODING);
			if (codingMap != null) {
				getCodedText(codeMap, codedEntry);
				
				@SuppressWarnings("unchecked")
				Map<?, ?> systemMap = (Map<Object, Object>) codingMap.get(SYSTEM);
				if (systemMap != null) {
					codedEntry.setCatalogName((String) systemMap.get(VALUE));
				}

				@SuppressWarnings("unchecked")
				Map<?, ?> code = (Map<Object, Object>) codingMap.get(CODE);
				if (code != null) {
					codedEntry.setCode((String) code.get(VALUE));
				}
				
			} else {
				getCodedText(codeMap, codedEntry);
			}
		}

		return codedEntry;
	}

	private void getCodedText(Map<?, ?> codeMap, CodedEntry codedEntry) {
		@SuppressWarnings("unchecked")
		Map<?, ?> textMap = (Map<Object, Object>) codeMap.get(TEXT);
		if (textMap != null) {
			// The same string serves as both code text and description.
			codedEntry.setCodeText((String) textMap.get(VALUE));							
            codedEntry.setDescription((String) textMap.get(VALUE));
		}
	}
}
