/*
 * Asks the STARCOS terminal for a user entry shown with prompt, at most maxLength long, with 30 as
 * the timeout argument, and returns it as a default-charset string or null.
 */
package com.minetro.vitax.client.card;

public class TerminalInputTask extends CardTask<String> {
	private final String prompt;
	private final int maxLength;
	
	public TerminalInputTask(SmartCardInterface sci, String prompt, int maxLength) {
		super(sci);
		this.prompt = prompt;
		this.maxLength = maxLength;
	}

	public String call() throws Exception {
		byte[] userEntry = getSmartCardInterface().getTerminal().getUserEntry(prompt, maxLength, 30, false);
		if (userEntry != null) {
			return new String(userEntry);
		} else {
			return null;
		}
	}
}
