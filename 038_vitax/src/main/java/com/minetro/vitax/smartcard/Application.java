package com.minetro.vitax.smartcard;

public class Application extends CardFile {
	/**CardFile object for an application, identified by its AID.
	 *
	 * @param card		SmartCard object
	 * @param aid		Application ID
	 */
	public Application(SmartCard card, byte[] aid) {
		// With SFI 0, a null aid is rejected by CardFile.
		super(card, aid, 0, FILETYPE_APPLICATION);   
	}
}
