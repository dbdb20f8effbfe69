package com.jalmenex.life.questionnaire.api;

import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;

import java.util.Collection;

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

    @Nonnull
    Collection<QuestionnaireCondition> findQuestionnaireConditionsByFilters(@Nonnull Collection<QuestionnaireConditionFilter> filters);
}
