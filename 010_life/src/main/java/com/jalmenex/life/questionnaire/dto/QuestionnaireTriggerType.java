/*
 * One value, APPOINTMENT, the only object kind a trigger can name.
 */
package com.jalmenex.life.questionnaire.dto;

public enum QuestionnaireTriggerType {
    APPOINTMENT
}
