package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every pending asynchronous callback handler in a list. This holds a strong reference, so
 * the JNA callback object stays reachable until the native side calls it back.
 */
public final class JnaStateApi implements IStateApi, ICallbackHolder {

	/**
	 *  WrapperLibrary
	 */
	private JnaConnector.ConnectorLibrary library = null;

	/**
	 * list to save all callbacks
	 */
	private List<ICallback> callbacks = new ArrayList<ICallback>();

	/**
	 * CustomfuctionApi
	 */
	private JnaCustomfunctionApi customfunctionApi = null;

	/**
	 * interface for MessageCallbacks. All implementations have to implement this interface
	 *
	 */
	interface ICallback {
	}

	protected JnaStateApi(JnaConnector.ConnectorLibrary library, JnaCustomfunctionApi customfunctionApi) {
		this.library = library;
		this.customfunctionApi = customfunctionApi;
	}

	/**
	 *{@inheritDoc}
	 */
	public int sendObjectState(ObjectstateObject o) throws ConnectorException {
		// A null object returns -1 without calling the library.
		if(o==null) {
			return -1;
		}

		int id = library.dpstate_beginObjectState(UTF8Converter.toUTF8(o.getObjectName()), UTF8Converter.toUTF8(o.getObjectId()), UTF8Converter.toUTF8(o.getObjectState()), o.getActionId());
		int e;
		// An id of 0 means beginObjectState failed. Nothing further is sent and the method returns
		// -1.
		if (id == 0)
			return -1;
		else{
			try {
				// The parent is sent when either the name or the id is non-empty. Both getters
				// must return non-null, or the exception is rethrown as ConnectorException.
				if (!o.getParentObjectName().isEmpty() || !o.getParentObjectId().isEmpty()) {
					e = library.dpstate_setParentObject(id, UTF8Converter.toUTF8(o.getParentObjectName()), UTF8Converter.toUTF8(o.getParentObjectId().toString()));
					// A non-zero library code is returned straight away, and commitObjectState is
					// never reached.
					if (e != 0) {
						return e;
					}
				} 
			} catch (Exception ex) {
				throw new ConnectorException("Failed to add parent: " + ex);
			}
			
			try{

				// Each value of each property is sent in its own call, using the value's
				// toString(). An empty set sends nothing.
				Set names = o.getObjectPropertyNames();
				Iterator itNames = names.iterator();
				while (itNames.hasNext()) {
					String propertyName = itNames.next().toString();
					List values = o.getObjectPropertyValues(propertyName);	
					Iterator itValues = values.iterator();
					while (itValues.hasNext()) {
						e = library.dpstate_setObjectProperty(id, UTF8Converter.toUTF8(propertyName), UTF8Converter.toUTF8(itValues.next().toString()));
						if(e != 0)
							return e;
					}
				}
			}
			catch(Exception ex) {
				throw new ConnectorException("Failed to add properties: " + ex);
			}

			try{
				// Annotations follow the same rule: one call per value, and the first non-zero
				// code stops the send.
				Set names = o.getObjectAnnotationNames();
				Iterator itNames = names.iterator();
				while (itNames.hasNext()) {
					String annotationName = itNames.next().toString();
					List values = o.getObjectAnnotationValues(annotationName);	
					Iterator itValues = values.iterator();
					while (itValues.hasNext()) {
						e = library.dpstate_setObjectAnnotation(id, UTF8Converter.toUTF8(annotationName), UTF8Converter.toUTF8(itValues.next().toString()));
						if(e != 0)
							return e;
					}
				}
			}
			catch(Exception ex) {
				throw new ConnectorException("Failed to add properties: " + ex);
			}

			// Reached only after the parent, every property and every annotation returned 0.
			return library.dpstate_commitObjectState(id);
		}
	}

	/**
	 *{@inheritDoc}
	 */
	public int callPluginFunctionAsyncReturn(String plugin, String function, String param0, String param1, String param2, String param3, String param4, String param5, String param6, IPluginCallbackFunctionListener l, StringBuffer callId) {
		IntByReference callid  = new IntByReference();
		// The handler is added to callbacks before the native call, so it cannot be collected
		// before the reply arrives. It removes itself through clear() after its first invocation.
		PluginFunctionCallbackHandler capi = new PluginFunctionCallbackHandler(this, l);
		callbacks.add(capi);
		int ret = library.dpstate_callPluginFunctionAsyncReturn(UTF8Converter.toUTF8(plugin), UTF8Converter.toUTF8(function), UTF8Converter.toUTF8(param0), UTF8Converter.toUTF8(param1), UTF8Converter.toUTF8(param2), UTF8Converter.toUTF8(param3), UTF8Converter.toUTF8(param4), UTF8Converter.toUTF8(param5), UTF8Converter.toUTF8(param6), capi.getCallBackApi(), callid);
		if (callId != null)
			callId.replace(0, callId.length(), String.valueOf(callid.getValue()));
		return ret;
	}

	/**
	 *{@inheritDoc}
	 */
	public int callPluginFunction(String plugin, String function, String param0, String param1, String param2, String param3, String param4, String param5, String param6, StringBuffer out0, StringBuffer out1, StringBuffer out2, StringBuffer out3, StringBuffer out4, StringBuffer out5, StringBuffer out6) {

		// One PointerByReference for each of the seven native output slots. The library fills each
		// one with a pointer.
		PointerByReference[] pOut = new PointerByReference[7];
		StringBuffer[] o = new StringBuffer[7];

		for(int i = 0; i < pOut.length; i++)
			pOut[i] = new PointerByReference();

		o[0] = out0;
		o[1] = out1;
		o[2] = out2;
		o[3] = out3;
		o[4] = out4;
		o[5] = out5;
		o[6] = out6;

		// This overload passes true together with the seven out pointers. The overload without
		// outputs passes false and nulls.
		int r = library.dpstate_callPluginFunction(UTF8Converter.toUTF8(plugin), UTF8Converter.toUTF8(function), true, UTF8Converter.toUTF8(param0), UTF8Converter.toUTF8(param1), UTF8Converter.toUTF8(param2), UTF8Converter.toUTF8(param3), UTF8Converter.toUTF8(param4), UTF8Converter.toUTF8(param5), UTF8Converter.toUTF8(param6), pOut[0], pOut[1], pOut[2], pOut[3], pOut[4], pOut[5], pOut[6]);

		for(int i = 0; i < pOut.length; i++) {
			// Only the StringBuffers the caller supplied are filled, and each one's whole content
			// is replaced. The text is read with Pointer.getString, not through UTF8Converter.
			if(o[i] !=null) {
				Pointer p = pOut[i].getValue();
				o[i].replace(0, o[i].length(), p != null ? p.getString(0) : "");
			}
		}
		
		return r;
	}

	/**
	 *{@inheritDoc}
	 */
	public int callPluginFunction(String plugin, String function, String param0, String param1, String param2, String param3, String param4, String param5, String param6) {
		return library.dpstate_callPluginFunction(UTF8Converter.toUTF8(plugin), UTF8Converter.toUTF8(function), false, UTF8Converter.toUTF8(param0), UTF8Converter.toUTF8(param1), UTF8Converter.toUTF8(param2), UTF8Converter.toUTF8(param3), UTF8Converter.toUTF8(param4), UTF8Converter.toUTF8(param5), UTF8Converter.toUTF8(param6), null, null, null, null, null, null, null);
	}


	/**
	 * Remove an {@link ICallback} from the {@link callbacks} list.
	 * @param handler the handler to remove
	 */
	public void clear(ICallback handler) {
		// Removes one occurrence. Called by PluginFunctionCallbackHandler once its callback has
		// fired.
		callbacks.remove(handler);
	}

	/**
	 * This function is deprecated. Use  {@link com.minetro.docportal.jdpconnect.IConnector}.createCustomFunctionCallSynchron instead.
	 * @param plugin is the name of the plugin
	 * @param function is the name of the custom function you want to call
	 * @param paramIn an {@link Map}<{@link String}, {@link Object}) with hash-values from the incoming parameters. 
	 * <table>
	 * <caption>Table for valid hash-values</caption>
	 * <tr><td><em>Key</em></td><td><em>Value</em></td></tr>
	 * <tr><td><code>String</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Integer</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Long</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Float</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Char</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>String</code></td><td><code>{@link Map}</code></td></tr>
	 * <tr><td><code>String</code></td><td><code>{@link Array}</code></td></tr>
	 * <tr><td><code>String</code></td><td><code>{@link List}</code></td></tr>
	 * </table>
	 * @param paramOut an empty {@link MultiHashMap}<{@link String}, {@link Object}) 
	 * to get hash-values from the outgoing parameters
	 * <p>If paramsOut is not empty, it will produce an empty {@link MultiHashMap} for the 
	 * next requests. If paramsOut is emptied outside this method, make sure an empty 
	 * {@link MultiHashMap} is passed as parameter.</p>
	 * Return value is one of the <code>DP_RET...</code> values
	 */
	@Deprecated 
	public int callPluginCustomFunctionSynchron(String plugin, String function, Map<String, Object> paramIn, MultiHashMap<String, Object> paramOut) {
		return customfunctionApi.callCustomFunctionSynchron(plugin, function, paramIn, paramOut);
	}

	/**
	 * This function is deprecated. Use  {@link IConnector}.createCustomFunctionCall instead.
	 * Represents a the function <code>dp_callCustomFunction</code> 
	 * and is for internal use only.
	 * @param plugin is the name of the plugin
	 * @param function is the name of the custom function you want to call
	 * @param param a {@link Map}{@link String}{@link Object}) 
	 * with hash-values from the incoming parameters. 
	 * <table>
	 * <caption>Table for valid hash-values</caption>
	 * <tr><td><em>Key</em></td><td><em>Value</em></td></tr>
	 * <tr><td><code>String</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Integer</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Long</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Float</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>Char</code></td><td><code>String</code></td></tr>
	 * <tr><td><code>String></code></td><td><code>Map</code></td></tr>
	 * <tr><td><code>String></code></td><td><code>[]</code></td></tr>
	 * <tr><td><code>String></code></td><td><code>List</code></td></tr>
	 * </table>
	 * @return one of the <code>DP_RET...</code> values
	 */
	@Deprecated 
	public int callPluginCustomFunction(String plugin, String function, Map<String, Object> param) {
		return customfunctionApi.callCustomFunction(plugin, function, param);
	}

	/**
	 * This function is deprecated. Use  {@link IConnector}.createCustomFunctionCall instead.
	 * Represents a the function <code>dp_callCustomFunctionAsyncReturn</code> 
	 * and is for internal use only.
	 * @param l is the callback handler for the custom function
	 * @param callid is the ID of the callback function
	 * @return one of the <code>DP_RET...</code> values
	 */
	@Deprecated 
	public int callPluginCustomFunctionAsyncReturn(CustomFunctionCallbackHandler l, StringBuffer callid) {
		return customfunctionApi.callCustomFunctionAsyncReturn(l, callid);
	}

	/**
	 *{@inheritDoc}
	 */
	public void releaseSerialProcessing() {
		library.dpstate_releaseSerialProcessing();
	}

}
