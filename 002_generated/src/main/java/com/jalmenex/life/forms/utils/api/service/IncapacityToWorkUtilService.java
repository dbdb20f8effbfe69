/*
 * Declares three operations: building incapacity-to-work forms from XML input, linking a list of
 * those forms into a parent-child structure, and deleting a form. IncapacityToWorkServiceFactory
 * supplies the implementation, bound to a Shell.
 */
package com.jalmenex.life.forms.utils.api.service;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.forms.utils.dto.MDOContainer;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IncapacityToWorkUtilService {

    /**
     * Returns the created forms grouped in an MDOContainer. xmlString is marked nullable, and any
     * failure surfaces as a plain Exception.
     */
    MDOContainer createIncapacityToWorkForm(@Nullable String xmlString,
                                            @Nonnull String officeNumber,
                                            String practiceIdentificationNumber,
                                            byte[] licenseId,
                                            String extensionJPEG,
                                            @Nonnull String patientInsuranceIdentifier,
                                            String countryCode,
                                            byte[] xmlByteArray,
                                            String versichertenId)
            throws Exception;

    /**
     * Creates a hierarchical MDO structure from the MDO list.
     *
     * @param forms a list of MDOs
     */
    void createHierarchy(@Nonnull List<MDO> forms);

    void deleteIncapacityToWorkForm(@Nonnull MDO forms);
}
