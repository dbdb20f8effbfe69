package com.minetro.vitax.client;

/**
 * The three ways a practice's group practice assignment is used.
 */
public enum GroupPracticeStatus {
    
    /**
     * no assigned group practice
     */
    HIDE_GROUP_PRACTICE,
    /**
     * assigned to a group practice, but do not use it
     */
    CHOOSE_GROUP_PRACTICE,
    /**
     * assigned to a group practice, and make entries for this group practice
     */
    ADD_TO_GROUP_PRACTICE

}
