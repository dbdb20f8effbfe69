/*
 * Declares template search, condition search by one filter or by a batch of filters, and the
 * listing, creation and deletion of an institution's conditions.
 */
package com.jalmenex.life.questionnaire.api;

import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Remote configuration of questionnaires: templates and the conditions under which an
 * institution hands them out.
 */
public interface QuestionnaireConfigService {

    @Nonnull
    Collection<QuestionnaireTemplate> getTemplatesByFilter(@Nonnull QuestionnaireTemplateFilter filter);

    @Nonnull
    Collection<QuestionnaireCondition> findQuestionnaireConditionsByFilter(@Nonnull QuestionnaireConditionFilter filter);

    /**
     * Batch form of the search above; the result is one flat collection, so it does not show which
     * filter matched which condition.
     */
    @Nonnull
    Collection<QuestionnaireCondition> findQuestionnaireConditionsByFilters(@Nonnull Collection<QuestionnaireConditionFilter> filters);

    /** All questionnaire conditions of the institution. */
    @Nonnull
    List<QuestionnaireCondition> getQuestionnaireConditions(@Nonnull String institutionId);

    /**
     * Conditions are created for the institution passed with them, but deleted by condition id
     * alone.
     */
    void createQuestionnaireConditions(@Nonnull List<QuestionnaireCondition> conditions, @Nonnull String institutionId);

    void deleteQuestionnaireConditions(@Nonnull Collection<String> conditionIds);
}
