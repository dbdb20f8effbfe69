/*
 * Holds the build time and revision as constant strings.
 */
package com.minetro.docportal.jdpconnect;

public class BuildInformation {
	public static final String buildTime = "2013/08/28 10:30:21";
	public static final String buildRevision = "3962";
}
