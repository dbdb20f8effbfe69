/*
 * Decrypts questionnaire envelopes into questionnaire objects and encrypts a questionnaire back
 * into an envelope, both through a PayloadDecryptor with an InstitutionKeyHandler built from the
 * shell. Decryption keeps going past envelopes that fail, so one bad entry does not lose the rest.
 * Encryption goes on without a patient when the patient cannot be fetched. The class holds no
 * state and cannot be instantiated.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryption of questionnaires between an institution and its patient.
 */
public final class QuestionnaireUtils {

    private static final Logger LOG = LoggerFactory.getLogger(QuestionnaireUtils.class);
    private static final String DSS_PROJECT_ID = "AIS.eServices";

    private QuestionnaireUtils() {
    }

    /**
     * Decrypts the questionnaires with the keys of the shell; the plain properties of each envelope
     * (id, status, ...) are taken over. Questionnaires that do not open are left out.
     */
    @Nonnull
    public static List<Questionnaire> decryptQuestionnaires(@Nullable Collection<QuestionnaireEncrypted> encrypted, @Nonnull PayloadDecryptor payloadDecryptor, @Nonnull Shell shell) {
        List<Questionnaire> result = new ArrayList<>();
        if (encrypted == null) {
            return result;
        }
        // One key handler, built once from the shell, serves every envelope in the loop.
        InstitutionKeyHandler keyHandler = new InstitutionKeyHandler(shell);
        for (QuestionnaireEncrypted envelope : encrypted) {
            try {
                Questionnaire questionnaire = payloadDecryptor.decryptPayload(envelope, Questionnaire.class, Questionnaire.class, null, keyHandler);
                // A null result is dropped without a log entry. Only a BadStateException is caught
                // and logged; any other exception leaves the method and loses the list built so
                // far.
                if (questionnaire != null) {
                    // The plain envelope properties are copied onto the decrypted object only
                    // after a successful decrypt.
                    payloadDecryptor.mapDcoToDto(envelope, questionnaire);
                    result.add(questionnaire);
                }
            } catch (BadStateException e) {
                LOG.warn("Questionnaire could not be decrypted", e);
            }
        }
        return result;
    }

    /**
     * Encrypts the questionnaire into the envelope for the logged-in institution and the patient.
     *
     * @return the envelope
     */
    @Nonnull
    public static QuestionnaireEncrypted encryptQuestionnaire(@Nonnull Questionnaire questionnaire, @Nonnull QuestionnaireEncrypted encrypted, @Nullable String patientId,
                                                              @Nonnull PayloadDecryptor payloadDecryptor, @Nonnull Shell shell) {
        Participant patient = null;
        if (patientId != null) {
            try {
                // A lookup that throws leaves patient null, and encryptPayload then receives null
                // in place of a participant.
                patient = shell.getParticipantService().getParticipant(patientId);
            } catch (RuntimeException e) {
                LOG.warn("Participant {} not found, questionnaire is encrypted for the institution only", patientId, e);
            }
        }
        payloadDecryptor.encryptPayload(patient, shell.getPseudonym(DSS_PROJECT_ID), questionnaire, encrypted, null, new InstitutionKeyHandler(shell));
        // The caller's envelope object is returned, not a new one.
        return encrypted;
    }
}
