package com.jalmenex.cirrus.osgi.common.validation;

/**
 * Interface für die Änderung eines Bases in der Gui
 * 
 *
 */
public interface IValidityCheck<T> {
	
	/**
	 * Implementations in this package return true when the value is acceptable.
	 * EMailValidatorCheck also sets the error key on failure.
	 */
	public boolean isValid(T val);
	
	/**
	 * All implementations in this package return true.
	 */
	public boolean isPlausibility(T val);

	/**
	 * Versucht den String selbst zu vervollständigen mit standard informationen
	 * @param value
	 * @return
	 */
	public T normalize (T value);
	
	/**
	 * @return eine support message für den ResourceBundle.  Hierbei handelt es sich lediglich Um einen Key
	 */
	public String getErrorMessageKey () ;
	
	/**
	 * Den Key für den Resource bundle setzten
	 */
	public void setErrorMessageKey(String value);
	
	/**
	 * Ist ein Parameter vorhanden und somit Pflicht?
	 * Dieses feld wird angewendet um im UI ein Dekoration icon zu setzen
	 * @return
	 */
	boolean isRequired();
	
	void setRequired(boolean isRequired);
}
