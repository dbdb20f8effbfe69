/*
 * Substitutes $NAME$ placeholders in a text with the network name, customization details, AIS
 * name, feature name and fixed company and product texts. The steps run in a fixed order, each on
 * the result of the one before. A placeholder that appears inside a value substituted earlier,
 * such as the provider name, is therefore replaced as well.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;

public class Replaceholders {
	public static String replace(final String iniString, final Customization customization, final DssProject dssProject, String aisName) {
		return replace(iniString, customization, dssProject, aisName, null);
	}
	
	/**
	 * Input that StringTools.isEmpty accepts is returned unchanged; otherwise every occurrence of
	 * each placeholder is replaced.
	 */
	public static String replace(final String iniString, final Customization customization, final DssProject dssProject, String aisName, String featureName) {
		
		String replacedText = iniString;
		
		if (!StringTools.isEmpty(replacedText)) {
			replacedText = replaceNetworkName(replacedText, getNetworkName(dssProject));
			
			replacedText = replaceCustomization(replacedText, customization);
			replacedText = replaceAisName(replacedText, aisName);
			replacedText = replaceFeatureName(replacedText, featureName);
	
			replacedText = replacedText.replace("$COMPANYSHORT$", "CGM");
			
			replacedText = replacedText.replace("$COMPANY$", "MineTro Medical");
			
			replacedText = replacedText.replace("$LIFE_KEY$", "CGM LIFE KEY");
			replacedText = replacedText.replace("$LIFE$", "CGM LIFE");
			replacedText = replacedText.replace("$CONTRACT_PARTNER$", "vita-X");
			replacedText = replacedText.replace("$CONTRACT_PARTNER_AG$", "vita-X AG");
		}
		
		return replacedText;
	}
	
	private static String replaceFeatureName(String replacedText, String featureName) {
		if (!StringTools.isEmpty(replacedText)) {
			replacedText = replace(replacedText, "$FEATURE$", featureName);
		}
		
		return replacedText;
	}
	
	private static String replaceNetworkName(String replacedText, String networkName) {
		if (!StringTools.isEmpty(replacedText)) {
			replacedText = replace(replacedText, "$NETWORK$", networkName);
		}
		
		return replacedText;
	}

	private static String replaceCustomization(String replacedText,	final Customization customization) {
		// Without a customization its four placeholders stay in the text untouched.
		if (customization != null && !StringTools.isEmpty(replacedText)) {
			replacedText = replace(replacedText, "$PROVIDER_NAME$", customization.getProviderName());
			replacedText = replace(replacedText, "$SERVICE_EMAILADDRESS$", customization.getServiceEmailAddress());
			replacedText = replace(replacedText, "$SERVICE_PHONENUMBER$", customization.getServicePhoneNumber());
			replacedText = replace(replacedText, "$SERVICE_WEBSITE$", customization.getServiceWebsite());
		}
		return replacedText;
	}
	
	public static String replaceAisName(String replacedText, String aisName) {
		if (!StringTools.isEmpty(replacedText)) {
			return replace(replacedText, "$AIS$", aisName);
		}
		return replacedText;
	}
	
	/**
	 * A null replacement becomes the empty string, so the placeholder is removed. For example, the
	 * four-argument overload passes a null featureName, and "$FEATURE$" disappears from the text.
	 */
	private static String replace(String replacedText, String placeholder,
			String replacement) {
		if (replacement == null) {
			replacement = "";
		}
		
		replacedText = replacedText.replace(placeholder, replacement);
		
		return replacedText;
	}

	/**
	 * Two known display names, compared ignoring case, are mapped to fixed display texts, and
	 * other names pass through unchanged. A null project gives null, which replace turns into
	 * removal of $NETWORK$.
	 */
	public static String getNetworkName(DssProject selectedNetwork) {
		if (selectedNetwork != null) {
			String name = selectedNetwork.getDisplayName();
			if (StringUtils.equalsIgnoreCase(name, "eServices")) {
				name = "CGM LIFE eSERVICES";
			}
			else if (StringUtils.equalsIgnoreCase(name, "aktiv + vital Diabetes mellitus Typ II")) {
				name = "AOK aktiv + vital";
			}
			return name;
		}
		return null;
	}
}
