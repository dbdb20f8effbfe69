package com.jalmenex.life.practice.api;

import java.util.Collection;
import com.jalmenex.life.practice.dto.Practice;
/**
 * Remote PracticeService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticeService {

    /** The practice of the participant, or null. */
    Practice findByCgmUid(String cgmUid);

    /** The practice of the participant; unknown participants are an error. */
    Practice getByCgmUid(String cgmUid);

    /** The practices of the directory with the organization identification. */
    Collection<Practice> findMultipleByOrganizationIdentification(String idType, String identificationNumber, String directory);

    /** The practice of the directory with the organization identification, or null. */
    Practice findByOrganizationIdentification(String idType, String identificationNumber, String directory);

    Practice update(Practice practice);

    void delete(String practiceId);
}
