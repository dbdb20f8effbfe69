/*
 * The ways a patient registration can log in, including NONE.
 */
package com.minetro.vitax.client.data;

public enum PatientRegistrationLoginType {
	ORDER_NEW_CARD, INSTANT_CARD, USE_EXISTING_CARD, PASSWORD, NONE
}
