/*
 * String values naming the state of an object sent to the DocPortal; the senders in
 * DpRecommendations and DpRemoteCommand all use NEW. The two-word state is written without a
 * separator, so compare against the constant rather than rebuilding the text.
 */
package com.minetro.vitax.client;

public class DpObjectStates {
	public static final String LOAD               = "load";
	public static final String OPEN               = "open";
	public static final String ACTIVATE           = "activate";
	public static final String INACTIVATE         = "inactivate";
	public static final String DELETE             = "delete";
	public static final String SAVE               = "save";
	public static final String NEW                = "new";
	public static final String CHANGE             = "change";
	public static final String CLOSE              = "close";
	public static final String SELECT             = "select";
	public static final String REJECT             = "reject";
	public static final String BEFORE_CHANGE      = "beforechange";
	public static final String REOPEN             = "reopen";
	public static final String EVENT              = "event";
	public static final String PRINT              = "print";
}
