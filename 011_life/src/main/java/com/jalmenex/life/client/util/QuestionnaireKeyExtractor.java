/*
 * Looks up the stored envelope of a questionnaire by id through the questionnaire backend, so that
 * its key can be read.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.questionnaire.api.QuestionnaireService;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Envelopes of questionnaires, read through the questionnaire backend.
 */
public class QuestionnaireKeyExtractor implements KeyExtractor {

    private static final String DSS_PROJECT_ID = "AIS.eServices";

    private final QuestionnaireService questionnaireService;

    public QuestionnaireKeyExtractor(@Nonnull QuestionnaireService questionnaireService) {
        this.questionnaireService = questionnaireService;
    }

    @Nullable
    @Override
    public AbstractEncrypted findEnvelope(@Nonnull String questionnaireId, @Nonnull Shell shell) {
        // Only a patient login sends its pseudonym for the project id; any other user type asks
        // with null.
        byte[] pseudo = shell.getLoginState().getUserType() == UserType.PATIENT ? shell.getPseudonym(DSS_PROJECT_ID) : null;
        Collection<QuestionnaireEncrypted> found = questionnaireService.getQuestionnairesById(null, Collections.singletonList(questionnaireId), pseudo);
        // A null or empty answer yields null. Otherwise the first element in the collection's
        // iteration order is returned and any further ones are ignored.
        return found == null || found.isEmpty() ? null : found.iterator().next();
    }
}
