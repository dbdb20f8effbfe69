package com.minetro.vitax.client;

import com.jalmenex.life.client.data.questionnaire.Questionnaire;

/**
 * Vitax-Wrapper for the Questionnaire UI Callback Listener
 *
 */
public interface QuestionnaireListener {

	/**
	 * Called when a Questionnaire has been added
	 *
	 * @param questionnaire the added questionnaire
	 */
	public void questionnaireAdded(Questionnaire questionnaire);

	/**
	 * Called when the Questionnaire UI has been loaded completely and the content can be seen by the user.
	 */
	public void contentChanged();

	/**
	 * Called when the Questionnaire UI has been closed.
	 */
	public void questionnaireUiClosed();
}
