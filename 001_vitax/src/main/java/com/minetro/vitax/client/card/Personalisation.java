package com.minetro.vitax.client.card;

import java.util.Calendar;

/**
 * Common personalization interface for EGK and Life key card.
 */
public interface Personalisation {

	String getFirstname();

	String getSurname();

	/** Birthday of a patient or <code>null</code> for non-personalized cards. */
	Calendar getBirthday();

	/** The VX-patient number stored on the card. */
	String getVxNumber();

}
