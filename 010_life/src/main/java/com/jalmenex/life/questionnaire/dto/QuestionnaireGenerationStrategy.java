/*
 * Two values, DEFAULT and ON_DEMAND, that QuestionnaireTemplateFilter can select templates by.
 */
package com.jalmenex.life.questionnaire.dto;

public enum QuestionnaireGenerationStrategy {
    DEFAULT,
    ON_DEMAND
}
