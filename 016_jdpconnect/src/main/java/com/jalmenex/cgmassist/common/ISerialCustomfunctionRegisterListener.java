package com.jalmenex.cgmassist.common;

/**
 * Informed by CustomfunctionUtil when a custom function with serial processing is registered.
 */
public interface ISerialCustomfunctionRegisterListener {
	void serialCustomfunctionAdded(String name);
}
