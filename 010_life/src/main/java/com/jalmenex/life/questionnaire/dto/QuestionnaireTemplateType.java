/*
 * A single value, DEFAULT_TEMPLATE, usable as a QuestionnaireTemplateFilter criterion.
 */
package com.jalmenex.life.questionnaire.dto;

public enum QuestionnaireTemplateType {
    DEFAULT_TEMPLATE
}
