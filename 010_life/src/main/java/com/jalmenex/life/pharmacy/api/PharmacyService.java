package com.jalmenex.life.pharmacy.api;

import com.jalmenex.life.pharmacy.dto.Pharmacy;
/**
 * Remote PharmacyService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PharmacyService {

    /** The pharmacy with the organization identification of the type (for example IDF), or null. */
    Pharmacy findByOrganizationIdentification(String type, String identificationNumber);

    /** The pharmacy of the participant, or null. */
    Pharmacy findByCgmUid(String cgmUid);

    /** The pharmacy of the participant; unknown participants are an error. */
    Pharmacy getByCgmUid(String cgmUid);

    Pharmacy create(Pharmacy pharmacy);

    Pharmacy update(Pharmacy pharmacy);
}
