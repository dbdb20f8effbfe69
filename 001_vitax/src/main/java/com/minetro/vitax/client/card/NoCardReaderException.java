/*
 * Signals a card error whose message is the localized no-card-reader text, looked up in the
 * application's resource map for this class.
 */
package com.minetro.vitax.client.card;

import javax.smartcardio.CardException;

import org.jdesktop.application.Application;

public class NoCardReaderException extends CardException {

	private static final long serialVersionUID = -8801112792782142336L;

	public NoCardReaderException() {
		super(Application
				.getInstance()
				.getContext()
				.getResourceMap(NoCardReaderException.class)
				.getString("NoCardReaderException.NoCardReader.Text"));
	}
}
