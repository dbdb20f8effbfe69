/*
 * Builds a tree of medical content kinds: a constant given another constant as argument becomes
 * its child. Each constant stores the names of its ancestors, root first, so getCategories returns
 * the full path and isA walks up the parent chain. Display text comes from Localizer with the
 * bundle "MedicalContentType" in package "medical".
 */
package com.minetro.vitax.medical.api;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Arrays;
import java.util.Locale;

public enum MedicalContentType implements Label {
	UNKNOWN,
	
	DOCUMENT,
	
	PREVENTION,
	/**
	 * The argument sets the parent; a parent must be declared earlier in the list, because its
	 * categories are read in the child's constructor.
	 */
	ABILITY_TEST (PREVENTION),
	HEAD_GIRTH (PREVENTION),
	
	ANAMNESIS,
	ACCIDENT (ANAMNESIS),
	BLOOD_TYPE (ANAMNESIS),
	NUMBER_OF_CHILDBIRTH (ANAMNESIS),
	NUMBER_OF_CHILDREN (ANAMNESIS),
	NUMBER_OF_PREGNANCIES (ANAMNESIS),
	
	CAVE,
	ALLERGY (CAVE),
	RISK_FACTOR (CAVE),

	LABORATORY,
	LABORATORY_FINDINGS(LABORATORY),
	ANTIBODY_ANALYSIS(LABORATORY),
	
	DIAGNOSIS,
	PERMANENT_DIAGNOSIS (DIAGNOSIS),
	TRANSIENT_DIAGNOSIS (DIAGNOSIS),
	
	
	MEDICATION,
	FORMULATION (MEDICATION),
	TRANSIENT_MEDICATION (MEDICATION),
	PERMANENT_MEDICATION (MEDICATION),
	DOCSAMPLE_MEDICATION (MEDICATION),
	OUTSIDE_PRESCRIPTION_MEDICATION (MEDICATION),
	MEDICATION_DISPENSE (MEDICATION),
	MEDICATION_STATEMENT (MEDICATION),
	
	FORM,
	INCAPACITY_CERTIFICATE (FORM),
	PRESCRIPTION (FORM),
	REFERRAL (FORM),
	/**
	 * Three levels deep: getCategories() gives ["FORM", "REFERRAL", "HOSPITAL_REFERRAL"].
	 */
	HOSPITAL_REFERRAL (REFERRAL),
	
	LIVING_WILL,
	
	ORGAN_DONOR,
	
	SURGERY,
	
	VACCINATION,

	FINDINGS,
	BLOOD_PRESSURE (FINDINGS),
	FOREIGN_FINDINGS (FINDINGS),
	SIZE (FINDINGS),
	HEIGHT (FINDINGS),
	SYMPTOMS (FINDINGS),
	WEIGHT (FINDINGS),
	XRAY_FINDINGS (FINDINGS),
	
	TREATMENT,
	PERMANENT_TREATMENT (TREATMENT),
	PHYSICAL_TREATMENT (TREATMENT),
	
	ACHE_JOURNAL,
	ALLERGY_JOURNAL,
	CV_JOURNAL,
	BMI_JOURNAL,
	DIABETES_JOURNAL,
	MOVING,
	
	TREATMENTEPISODE,
	INPATIENT_EPISODE (TREATMENTEPISODE),
	OUTPATIENT_EPISODE (TREATMENTEPISODE),
	/*
	 * Ultraschall-Richtlinien
	 */	
	ULTRASCHALL_KONTROLLE_ZU_MUTTER_RICHTLINIEN,
	ULTRASCHALL_WEITERFUEHRENDE_UNTERSUCHUNGEN_ZU_PATH_BEF,
	ULTRASCHALL_DOPPLERSONOGRAPHISCHE_UNTERSUCHUNGEN,
	
	/**
	 * Grouping comes from the parent argument, not from position in the list, so these still sit
	 * under FINDINGS.
	 */
	TEMPERATURE (FINDINGS),
	PULSE (FINDINGS),
	
	AMTS_CHECK_RESULT(MEDICATION),
	
	MEDICATION_PLAN,
	
    ABDA_CAVE_CHECK_RESULT(MEDICATION),
    
    BODY_TEMPERATURE(FINDINGS),
    
    SMOKING_EPISODE(FINDINGS),

	/**
	 * Body measurements
	 */
	HIP_CIRCUMFERENCE(FINDINGS),
	WAIST_CIRCUMFERENCE(FINDINGS), 
	
	/**
	 * ausfuellbar formulare
	 */
	INCAPACITY_TO_WORK, //krankmeldung
	INCAPACITY_TO_WORK_LIGHT, 
	
	/**
	 * Child of the PRESCRIPTION constant of this enum, not of PrescriptionType, so its path is
	 * ["FORM", "PRESCRIPTION", "EPRESCRIPTION"].
	 */
	EPRESCRIPTION(PRESCRIPTION),
	
	/**
	 * AMTS
	 */
	ELECTRONIC_MEDICATION_PLAN
	
	;

	/**
	 * Full category path of the parent; empty for root constants.
	 */
	private final String[] prefixCategories;
	private final MedicalContentType parent;
		
	/**
	 * Root constant: no parent, so its path holds only its own name.
	 */
	private MedicalContentType() {
		this.parent = null;
		this.prefixCategories = new String[0];
	}

	/**
	 * Copies the parent's path once at construction, so later calls to getCategories never walk
	 * the chain.
	 */
	private MedicalContentType(MedicalContentType parentType) {
		this.parent = parentType;
		this.prefixCategories = parentType.getCategories();
	}
	
	/**
	 * Returns a fresh array on each call, so callers may change it without touching the stored
	 * prefix.
	 */
	public String[] getCategories() {
		String[] classification = Arrays.copyOf(prefixCategories, prefixCategories.length+1);
		classification[prefixCategories.length] = name();
		return classification;
	}
	
	/**
	 * @param type
	 * @return <code>true</code> iff this MedicalContentType is in the same or <strong>subcategory</strong> of <code>type</code> 
	 */
	public boolean isA(MedicalContentType type) {
		if (equals(type)) {
			return true;
		}
		if (parent == null) {
			return false;
		}
		return parent.isA(type);
	}
	
	
	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getBundle()
	 */
	@Override
	public String getBundle() {
		// Resolves to "MedicalContentType".
		return this.getClass().getSimpleName();
	}

	/* (non-Javadoc)
	 * @see com.minetro.vitax.resources.Label#getLabel()
	 */
	@Override
	public String getLabel() {
		return this.name();
	}
	
	/**
	 * @return the localized string of this medical data content
	 */
	public String getLocalizedName(Locale locale) {
		return Localizer.format(locale, this);
	}
	
	@Override
	public String getPackage() {
		return "medical";
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return getLocalizedName(Locale.getDefault());
	}

}
