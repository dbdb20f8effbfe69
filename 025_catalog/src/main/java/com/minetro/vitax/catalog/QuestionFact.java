/*
 * Catalog entry tying together a question, a fact and an answer element.
 */
package com.minetro.vitax.catalog;

public interface QuestionFact extends CatalogEntry {

	public Question getQuestion();
	public Fact getFact();
	public AnswerElement getAnswer();
	
}
