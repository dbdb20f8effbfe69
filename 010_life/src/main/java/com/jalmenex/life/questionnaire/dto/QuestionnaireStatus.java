/*
 * The two values of QuestionnaireEncrypted's status, NEW and RECEIVED.
 */
package com.jalmenex.life.questionnaire.dto;

public enum QuestionnaireStatus {
    NEW,
    RECEIVED
}
