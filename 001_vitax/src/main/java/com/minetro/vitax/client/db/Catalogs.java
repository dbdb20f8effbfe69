/*
 * Lists the known catalogs. Each has a code system used to match catalog rows, a local entity name
 * and a platform name, and a constant can be found from its code system.
 */
package com.minetro.vitax.client.db;

public enum Catalogs {

	CONTACT_TYPE("ContactType", "ContactType", "communicationtype"),
    COUNTRY("Country","Country", "country"),
    GENDER("Gender", "Gender", "gender"),
    INSTITUTION_TYPE("InstitutionType","InstitutionType", "customerType"),
    INSURANT_STATUS("InsurantStatus", "InsurantStatus", "insurantstatus"),
    SPECIALISATION_GROUP("SpecialisationGroup","SpecialisationGroup", "specialisationgroup"),
    /**
     * EBM2000 and LANR89 share the local entity name Specialisation and differ in code system and
     * platform name.
     */
    EBM2000("EBM2000","Specialisation","EBM2000"),
    LANR89("LANR89","Specialisation","ARZTNRFACHGRUPPE");
    
    
    private final String codeSystem;
    private final String localEntityName;
    private final String platformName;
    
    private Catalogs(String codeSystem, String localEntityName, String platformName) {
        this.codeSystem = codeSystem;
        this.localEntityName = localEntityName;
        this.platformName = platformName;
    }

    /**
     * Linear, case-sensitive search. Unknown or null input returns null.
     */
    public static Catalogs findByCodeSystem(String codeSystem) {
        for (Catalogs c : values()) {
            if (c.getCodeSystem().equals(codeSystem)) {
                return c;
            }
        }
        return null;
    }
    
	public String getCodeSystem() {
		return codeSystem;
	}

	public String getPlatformName() {
		return this.platformName;
	}
	
	public String getLocalEntityName() {
		return this.localEntityName;
		
	}

}
