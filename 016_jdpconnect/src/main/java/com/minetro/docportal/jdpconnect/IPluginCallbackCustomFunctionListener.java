package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;

/**
 * Implementers receive the raw MultiHashMap. CustomFunctionCallbackHandler calls them directly,
 * without reflection-based conversion.
 */
public interface IPluginCallbackCustomFunctionListener extends IGenericCustomfunctionCallbackListener<MultiHashMap<String, Object>> {
	/**
	 * retrieves the answer of a plugin custom function asynchron
	 * @param result
	 * @param errorCode
	 * @param callid
	 */
	public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> result, int errorCode, String callid);
}
