/*
 * Serializable holder of a pin string fixed at construction; null is accepted and kept.
 */
package com.minetro.vitax.business.contract.login;

import java.io.Serializable;

public class SuperPin implements Serializable {

	private static final long serialVersionUID = 8887806992108529359L;
	private final String pin;

	public SuperPin(final String value) {
		pin = value;
	}

	public String getPin() {
		return pin;
	}
}
