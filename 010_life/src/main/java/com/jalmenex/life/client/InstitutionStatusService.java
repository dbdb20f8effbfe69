/*
 * Declares one call that counts all of an institution's pending requests at once; the flag decides
 * whether old appointments are included.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.core.LifeService;

/**
 * Client-side facade, see InstitutionStatusServiceImpl.
 */
public interface InstitutionStatusService extends LifeService {
    String SERVICE_NAME = "LegacyInstitutionStatusService";

    PendingRequestCounts countAllPendingRequests(boolean includeOldAppointments);
}
