/*
 * Catalog entry holding a theme, its questions and an introduction text.
 */
package com.minetro.vitax.catalog;

import java.util.Collection;

public interface QuestionGroup extends CatalogEntry {

	public QuestionTheme getQuestionTheme();
	public Collection<Question> getQuestions();
	public String getIntroduction();
	
}
