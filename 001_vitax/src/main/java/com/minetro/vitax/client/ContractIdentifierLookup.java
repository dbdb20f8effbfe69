/*
 * Finds the contract type suite an institution should enroll in for a network. A lookup is built
 * with prepare, then lookup asks the account service for institution suites for the network's
 * service, the country (DE when none is set) and this client's app id. It keeps only suites whose
 * base module identifier contains a keyword for the institution type, returns a single match
 * directly and otherwise picks the best match by the BASIC and STANDARD rules.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.business.InventoryMigration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ContractIdentifierLookup {

    public static final String LIFE_CLIENT_APP_ID = "SAM_PRACTICE_DESKTOP";


    /**
     * Country used if nothing else is set.
     */
    private static final String DEFAULT_DE = "DE";

    private static final String BASIC_CONTRACT_SUITE_MATCHER = "BASIC";
    private static final String STANDARD_CONTRACT_SUITE_MATCHER = "STANDARD";

    /**
     * Maps an institution type to the keywords searched for in base module identifiers; a type not
     * listed is matched by its own name.
     */
    private static final HashMap<String, List<String>> institutionTypeDict = new HashMap<>();

    static {
        institutionTypeDict.put("PHARMACY", Arrays.asList("PHARMACY", "APOTHEKE"));
        institutionTypeDict.put("SURGERY", Arrays.asList("PHYSICIAN", "HAUSARZT"));
    }

    private final String netId;
    private final String country;
    private final String institutionType;

    private ContractIdentifierLookup(String netId, String country, String institutionType) {
        this.netId = netId;
        this.country = country;
        this.institutionType = institutionType;
    }

    public static ContractIdentifierLookup prepare(String netId, String country, String institutionType) {
        return new ContractIdentifierLookup(netId, country, institutionType);
    }

    /**
     * For example, type SURGERY keeps suites whose base identifier contains PHYSICIAN or HAUSARZT.
     * With no matching suites, selectBestMatch receives an empty list and the result is empty.
     */
    public Optional<ContractTypeSuite> lookup(OfficeModel office) {
        List<ContractTypeSuite> contractTypeSuites =
            office.getAccountService().findContractTypeSuitesForEnrollment(
                null,
                ParticipantType.INSTITUTION,
                InventoryMigration.netid2service(this.netId),
                resolveCountryToEnrollIn(),
                LIFE_CLIENT_APP_ID,
                null,
                null
            ).stream()
                .filter(
                    cts -> institutionTypeDict.getOrDefault(
                        this.institutionType,
                        Collections.singletonList(this.institutionType)
                    ).stream().anyMatch(type -> cts.getBaseContractModule().getIdentifier().contains(type))
                )
                .collect(Collectors.toList());

        return
            contractTypeSuites.size() == 1 ?
                contractTypeSuites.stream().findFirst() :
                selectBestMatch(contractTypeSuites);
    }

    /**
     * A suite with BASIC in its base identifier replaces whatever was chosen before, so the last
     * BASIC suite wins. Outside DE, the first STANDARD suite is taken only while nothing is chosen
     * yet. In DE with no BASIC suite, the result is empty.
     */
    private Optional<ContractTypeSuite> selectBestMatch(List<ContractTypeSuite> contractTypeSuites) {
        return
            contractTypeSuites.stream().reduce(
                Optional.<ContractTypeSuite>empty(), (accumulator, cts) -> {
                    if (cts.getBaseContractModule().getIdentifier().contains(BASIC_CONTRACT_SUITE_MATCHER)) {
                        return Optional.of(cts);
                    }
                    if (!accumulator.isPresent() && !this.resolveCountryToEnrollIn().equals(DEFAULT_DE)) {
                        if (cts.getBaseContractModule().getIdentifier().contains(STANDARD_CONTRACT_SUITE_MATCHER)) {
                            return Optional.of(cts);
                        }
                    }

                    return accumulator;
                }, (a, b) -> a.isPresent() ? a : b
            )
            .map(
                cts -> {
                    // A chosen BASIC suite keeps only sub modules whose identifier contains
                    // BUNDLE; the suite object is changed through its setter rather than copied.
                    if (cts.getBaseContractModule().getIdentifier().contains(BASIC_CONTRACT_SUITE_MATCHER)) {
                        cts.setSubContractModules(
                            cts.getSubContractModules().stream()
                                .filter(sub -> sub.getIdentifier().contains("BUNDLE"))
                                .collect(Collectors.toList())
                        );
                    }
                    return cts;
                }
            );
    }

    /**
     * A null country means DE; a country passed in is used as it is.
     */
    private String resolveCountryToEnrollIn() {
        return Optional.ofNullable(this.country).orElse(DEFAULT_DE);
    }


}
