/*
 * Base for the e-prescription cancel tasks. It holds the tokens to cancel and the tokens that were
 * not found, and it supplies the shared marking logic and resource lookup. Subclasses load a
 * record, call markCanceledMedication, persist the record when it returns true, and then read
 * getErrorTokens to report misses. Its own execute does nothing and its description is null.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.prescription.ERezept;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to capture cancel eprescription.
 *
 */
public class CancelEPrescriptionTask extends AbstractTask {

    private static final long serialVersionUID = -8009310705903014129L;

    /** Slf4j logger. */
    private final Logger log = LoggerFactory.getLogger(CancelEPrescriptionTask.class);
    /**
     * Tokens as passed in; they are matched against entry tokens without regard to case.
     */
    private final List<String> tokens;
    /**
     * markCanceledMedication adds each requested token that matched no entry. This class never
     * clears the list, so it keeps growing if marking runs more than once.
     */
    private final List<String> errorTokens = new ArrayList<String>();

    public CancelEPrescriptionTask(UUID vxInstitutionUid, List<String> token) {
        super(TaskType.CANCEL_EPRESCRIPTION, vxInstitutionUid);
        this.tokens = token;
    }

    /**
     * Mark medication for cancellation.
     */
    protected boolean markCanceledMedication(MDO mdo) {
        // Becomes true once any matching entry has at least one medication, even if every such
        // medication was already cancelled or redeemed. A true result therefore does not guarantee
        // that a status changed.
        boolean updateNeeded = false;
        // A value that is not an ERezept changes nothing and adds no error tokens, so the caller
        // gets false with an empty error list.
        if (mdo.getValue() instanceof ERezept) {
            ERezept value = (ERezept) mdo.getValue();
            List<ERezept.Entries> lstEntries = value.getEntries();
            // Example: tokens [A, b] against entries a and C. A matches a case-insensitively, and
            // b matches nothing, so b is added to the error list.
            for (String token : getTokens()) {
                boolean tokenExists = false;
                // Every entry is scanned, so all entries that share a token are processed.
                for (ERezept.Entries entry : lstEntries) {
                    if (StringUtils.equalsIgnoreCase(token, entry.getToken())) {
                        tokenExists = true;
                        if (CollectionUtils.isNotEmpty(entry.getPrescribedMedications())) {
                            updateNeeded = true;
                            for (ERezept.Entries.PrescribedMedications medication : entry.getPrescribedMedications()) {
                                // status should only be set if not cancelled or redeemed!
                                if (ERezept.Entries.PrescribedMedications.Status.VALUE_CANCELLED.equals(medication.getStatus())) {
                                    log.debug("Medication of eRezept already cancelled...");
                                } else if (ERezept.Entries.PrescribedMedications.Status.VALUE_REDEEMED.equals(medication.getStatus())) {
                                    log.info("Medication of eRezept already redeemed...");
                                } else {
                                    // Only statuses other than cancelled and redeemed are changed,
                                    // so redeemed medications stay redeemed.
                                    medication.setStatus(ERezept.Entries.PrescribedMedications.Status.VALUE_CANCELLED);
                                    log.debug("Medication found for cancellation in eRezept...");
                                }
                            }
                        } else {
                            log.warn("eRezept entry with token {} does not contain any medications!", entry.getToken());
                        }
                    }
                }
                if (!tokenExists) {
                    getErrorTokens().add(token);
                    log.error("eRezept entry with token {} does not exists!", token);
                }
            }
        } else {
            log.error("MDO with uid {} is not an instance of eRezept!", mdo.getId());
        }
        return updateNeeded;
    }

    /**
     * @return the tokens
     */
    public List<String> getTokens() {
        return tokens;
    }

    @Override
    public void execute() throws Exception {
    }

    @Override
    public String getDescription() {
        return null;
    }

    protected ResourceMap getResMap() {
        // Resources are looked up for the base class, so subclasses share keys such as
        // MedicationNotExists.Text.
        return Application.getInstance().getContext().getResourceMap(CancelEPrescriptionTask.class);
    }

    /**
     * @return the errorTokens
     */
    public List<String> getErrorTokens() {
        return errorTokens;
    }
}
