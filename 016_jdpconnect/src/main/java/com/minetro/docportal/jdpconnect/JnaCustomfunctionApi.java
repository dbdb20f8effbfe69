/*
 * Carries custom function calls in both directions between Java handlers and the native connector
 * library through JNA. For an inbound call, the native library invokes CallCustomfunction. That
 * callback decodes the function name, call id and parameters into a nested MultiHashMap on the
 * calling thread, then runs CustomfunctionUtil.handleCustomfunction on a pool thread. The result,
 * or an error map, goes back through callCustomfunctionCallback. For an outbound call,
 * setCustomParam first writes maps or converted objects into named native parameters, and the
 * dpstate_call functions then receive those names. The native callback is registered, and
 * customfunctionUtil created, only on the first addCustomfunction. Serial function names are
 * collected in a shared set that is guarded by this object's monitor.
 */
package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.CustomfunctionUnknownException;
import com.jalmenex.cgmassist.common.CustomfunctionUtil;
import com.jalmenex.cgmassist.common.CustomparamConverter;
import com.jalmenex.cgmassist.common.ISerialCustomfunctionRegisterListener;
import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.cgmassist.common.Util;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JnaCustomfunctionApi implements ICustomfunctionApi, ICallbackHolder, ISerialCustomfunctionRegisterListener, IInitDoneListener {
	/**
	 * Native entry points used by every method here; the constructor supplies it.
	 */
	protected JnaConnector.ConnectorLibrary library = null;

	// callback for the receiving of a customfunction call
	public class CallCustomfunction implements JnaConnector.ConnectorLibrary.CustomfunctionCall {
		/**
		 * Always returns 0, because callCustomfunction only returns 0; the handler result reaches
		 * the native side later through callCustomfunctionCallback.
		 */
		public int invoke(Pointer function, Pointer param, Pointer callid) {
			int ret = 0;
			if (JnaCustomfunctionApi.this != null) {
				helperApi.logMessage("JnaCustomfunctionApi", "invoke", IHelperApi.LOGLEVEL.NORMAL, "Customfunction called, pass to handler");
				ret = callCustomfunction(function, param, callid);
			} else {
				helperApi.logMessage("JnaCustomfunctionApi", "invoke", IHelperApi.LOGLEVEL.ERROR, "No JnaCustomfunctionApi available");
			}
			
			return ret;
		}
	}
	
	private IStateApi stateApi = null;
	private IInitApi initApi = null;
	private IHelperApi helperApi = null;
	protected CustomfunctionUtil customfunctionUtil;
	/**
	 * Held in a field so the callback object stays reachable while the native library holds it,
	 * since JNA callbacks that get garbage collected can no longer be invoked.
	 */
	public CallCustomfunction callCustomfunction = new CallCustomfunction();

	/**
	 * Decoding happens on the native caller's thread, and handling happens on a pool thread. Any
	 * exception before execute is printed and the call is dropped without a reply.
	 */
	private int callCustomfunction(Pointer function, Pointer param, Pointer callid) {
		try {
			final String f = UTF8Converter.fromUTF8(function);
			final String c =  UTF8Converter.fromUTF8(callid);
			helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction",  IHelperApi.LOGLEVEL.NORMAL, "Customfunction called: " + f);
			// getCustomParamByName also deletes the native parameter, so the map must be built
			// here, before the runnable runs.
			final MultiHashMap<String, Object> p = getCustomParamByName(param, new MultiHashMap<String, Object>());

			helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.NORMAL, "Create runnable...");
			Runnable rHandleCustomfunction = new Runnable() {
				public void run() {
					try {
						helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.NORMAL, "Handle customfunction '"+f+"'");
						// When the handler returns null, nothing is sent from here, and the serial
						// lock is not released here either.
						Map<String, Object> ret = customfunctionUtil.handleCustomfunction(f, p, c);
						if (ret != null) {
							helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.NORMAL, "Customfunction has return value, handle it'");
							boolean isSerial = false;
							
							// serialCustomfunctionAdded writes this set under the same monitor.
							synchronized (JnaCustomfunctionApi.this) {
								isSerial = serialCustomfunctions.contains(f);
							}
							
							if (isSerial) {
								// For serial functions, serial processing is released before the
								// reply is sent.
								stateApi.releaseSerialProcessing();
							}
							
							JnaCustomfunctionApi.this.callCustomfunctionCallback(c, ret);
						}
						helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.NORMAL, "Customfunction '"+f+"' handled");
					} catch(Throwable ex) {
						System.err.println(ex);
						helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.ERROR, ex.getMessage());
						Map<String, Object> ret = new HashMap<String, Object>();
						// an unknown customfunction gets its own error code
						if (ex instanceof CustomfunctionUnknownException) {
							// Error codes are stored as strings: "-28" for an unknown function and
							// "-1" for any other throwable.
							ret.put("cgmassist::customfunctionerror", String.valueOf(-28));
						} else {
							ret.put("cgmassist::customfunctionerror", String.valueOf(-1));
						}
						ret.put("assist::exception", ex.toString());
						ret.put("assist::cause", Util.toString(ex.getCause()));
						
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						ret.put("assist::stacktrace", sw.toString());
						boolean isSerial;
						synchronized (JnaCustomfunctionApi.this) {
							isSerial = serialCustomfunctions.contains(f);
						}
						if (isSerial) {
							stateApi.releaseSerialProcessing();
						}
						JnaCustomfunctionApi.this.callCustomfunctionCallback(c, ret);		
					}
				}
			};
			// The pool thread runs the handler, so the native invoke returns without waiting for
			// it.
			ExecutorService executor = Executors.newCachedThreadPool();
			helperApi.logMessage("JnaCustomfunctionApi", "callCustomfunction", IHelperApi.LOGLEVEL.NORMAL, "... and execute");
			executor.execute(rHandleCustomfunction);
		} catch (Exception e) {
			System.out.print(e.toString());
		}
		return 0;
	}

	public JnaCustomfunctionApi(JnaConnector.ConnectorLibrary library, IInitApi initApi, IHelperApi helperApi) {
		this.library = library;
		this.initApi = initApi;
		this.helperApi = helperApi;
		this.initApi.addInitDoneListener(this);
	}
	
	public void setStateApi(IStateApi stateApi) {
		this.stateApi = stateApi;
	}

	/**
	 * Stays true until native registration succeeds, so a failed registration is tried again on
	 * the next addCustomfunction.
	 */
	boolean firstCall = true;

	
	@Override
	public int addCustomfunction(Object o) throws ConnectorException {
		prepareHostcustomfunctionHandling();
		customfunctionUtil.addCustomfunctionHandler(o);
		return 0;
	}

	/**
	 * Registers the method as non-serial.
	 */
	public void addCustomfunction(String name, Object o, Method method) throws ConnectorException {
		prepareHostcustomfunctionHandling();
		customfunctionUtil.addCustomfunction(name, o, method, false);
	}

	public void addCustomfunction(String name, Object o, Method method, boolean serialProcessing) throws ConnectorException {
		prepareHostcustomfunctionHandling();
		customfunctionUtil.addCustomfunction(name, o, method, serialProcessing);
	}

	
	
	public void removeCustomfunction(Object o) {
		// ToDo: deactivate customfunction calls
	}
	
	/**
	 * Registers a single native callback under the name "all", and creates customfunctionUtil on
	 * that first success. A nonzero native result, or an UnsatisfiedLinkError, becomes a
	 * ConnectorException.
	 */
	private void prepareHostcustomfunctionHandling() throws ConnectorException {
		try {
			int ret = 0;
			if (firstCall) {
				String name = "all";
				ret = library.custom_addHostCustomfunction(UTF8Converter.toUTF8(name), callCustomfunction);
				if (ret != 0) {
					throw new ConnectorException("failed to resolve hostcustomfunction handling");
				}

				firstCall = false;
				
				// Passes this object, which also implements ISerialCustomfunctionRegisterListener,
				// to the util.
				customfunctionUtil = new CustomfunctionUtil(this);
			}
		} catch (UnsatisfiedLinkError errorConnector) {
			throw new ConnectorException("Couldn't add customfunction", errorConnector);
		}	
	}

	private CustomparamConverter converter = new CustomparamConverter();

	/**
	 * Container containing serial customfunctions
	 */
	private Set<String> serialCustomfunctions = new HashSet<String>();
	
	/**
	 * callback for serial customfunction; will be called by CustomfunctionUtil and then register serialCustomfunction at docportal server
	 * @param name name of customfunction
	 */
	public void serialCustomfunctionAdded(String name) {
		// A name already in the set is ignored, so each name is registered with the server at most
		// once.
		if (serialCustomfunctions.contains(name)) {
			return;
		}
		
		synchronized(this) {
			serialCustomfunctions.add(name);
		}
		
		// Before init is done, names are only collected, and initDone reports them all together.
		// After that, each new name is sent to ":server:" without a listener, which takes the
		// plain callCustomFunction path.
		if (initApi.isInitDone()) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("customfunction", name);
			callCustomfunction(null, ":server:", "registerSerialCustomfunction", param, (StringBuffer)null);
		}
	}

	public void initDone() {
		// Joins the names with commas, for example {"a","b"} gives "a,b" in HashSet order.
		String functions = Util.join(serialCustomfunctions, ",");
		initApi.setHostinformation("serialcustomfunction", functions);
	}
	
	/**
	 * Writes the reply into a native parameter with a fresh numeric name, then sends that name
	 * with the call id.
	 */
	public int callCustomfunctionCallback(String callid, Object custompParam) {
		byte[] param = UTF8Converter.toUTF8(setCustomParam(custompParam));
		return library.custom_callCustomfunctionCallback(param, UTF8Converter.toUTF8(callid));
	}

	/**
	 * Releases serial processing first, when asked, and then sends the reply.
	 */
	public int callCustomfunctionCallback(String callid, Object customParam, boolean releaseSerialProcessing) {
		if (releaseSerialProcessing) {
			stateApi.releaseSerialProcessing();
		}
		return callCustomfunctionCallback(callid, customParam);
	}


	/**
	 * Blocks in the native call. paramOut is cleared and filled in place from the returned
	 * parameter, so the caller's map holds the result, and the native error code is returned.
	 */
	public int callCustomFunctionSynchron(String plugin, String function, Map<String, Object> paramIn, MultiHashMap<String, Object> paramOut) {
		byte[] param = UTF8Converter.toUTF8(setCustomParam(paramIn));
		PointerByReference returnParam = new PointerByReference();
		int err = library.dpstate_callCustomfunctionSynchronous(UTF8Converter.toUTF8(plugin), UTF8Converter.toUTF8(function), param, returnParam);
		paramOut = getCustomParamByName(returnParam.getValue(), paramOut);
		return err;
	}

	/**
	 * Without a listener, the call is fire-and-forget. With one, a CustomFunctionCallbackHandler
	 * waits for the reply, and callId receives the new call id. Exceptions are printed and 0 is
	 * returned, so 0 does not prove success.
	 */
	public int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param, Object sessiondata, StringBuffer callId) {
		try {
			int ret = 0;
			if (listener != null) {
				CustomFunctionCallbackHandler handle = new CustomFunctionCallbackHandler(this, this, listener, plugin, function, param, sessiondata);
				ret = callCustomFunctionAsyncReturn(handle, callId);
			} else {
				ret = callCustomFunction(plugin, function, param);
			}
			return ret;
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return 0;
	}

	public int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param, Object sessiondata) {
		return callCustomfunction(listener, plugin, function, param, sessiondata, null);		
	}

	public int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param, StringBuffer callId) {
		return callCustomfunction(listener, plugin, function, param, null, callId);
	}

	@Deprecated
	public int callCustomFunction(String plugin, String function, Object param) {
		// The call id written here is not passed back to the caller.
		PointerByReference callid = new PointerByReference();
		byte param_name[] = UTF8Converter.toUTF8(setCustomParam(param));
		int ret = library.dpstate_callCustomfunction(UTF8Converter.toUTF8(plugin), UTF8Converter.toUTF8(function), param_name, null, callid);
		return ret;
	}

	/**
	 * Keeps async handlers referenced until clear removes them.
	 */
	private List<JnaStateApi.ICallback> callbacks = new ArrayList<JnaStateApi.ICallback>(); 
	
	@Deprecated
	public int callCustomFunctionAsyncReturn(CustomFunctionCallbackHandler l, StringBuffer callid) {
		PointerByReference callidPointer = new PointerByReference();
		callbacks.add(l);
		int ret = 0;
		// An empty sessiondata name selects the native call without sessiondata.
		if (l.getSessiondataName().isEmpty()) {
			ret = library.dpstate_callCustomfunction(UTF8Converter.toUTF8(l.getPlugin()), UTF8Converter.toUTF8(l.getFunction()), UTF8Converter.toUTF8(l.getParamName()), l.mCustomFunction, callidPointer);
		} else {
			ret = library.dpstate_callCustomfunctionWithSessiondata(UTF8Converter.toUTF8(l.getPlugin()), UTF8Converter.toUTF8(l.getFunction()), UTF8Converter.toUTF8(l.getParamName()), UTF8Converter.toUTF8(l.getSessiondataName()), l.mCustomFunction, callidPointer);
		}

		// The buffer's old content is replaced with the call id produced by the native call.
		if (callid != null) {
			callid.delete(0, callid.length());
			String s = UTF8Converter.fromUTF8(callidPointer.getValue());
			callid.append(s);
		}

		return ret;
	}

	public void clear(JnaStateApi.ICallback handler) {
		callbacks.remove(handler);
	}
	
	
	
	/**
	 * custom_toFront returning 0 starts the iteration. Each pair is either a string, when the flag
	 * is 0, or a nested parameter, which is converted recursively into a child map. For example,
	 * ("a","1") and ("b",<param>) give {a:"1", b:{...}}.
	 */
	public MultiHashMap<String, Object> getCustomParamByName(Pointer param_name, MultiHashMap<String, Object> hmap) {
		hmap.clear();

		if (library.custom_toFront(param_name) == 0) {
			PointerByReference prefkey = new PointerByReference();
			PointerByReference prefvalue = new PointerByReference();
			IntByReference prefValueIsParam = new IntByReference();

			while (library.custom_getNextComplexCustomParamPair(param_name, prefkey, prefvalue, prefValueIsParam) == 0) {
				if (prefValueIsParam.getValue() == 0) {
					hmap.put(UTF8Converter.fromUTF8(prefkey.getValue()), UTF8Converter.fromUTF8(prefvalue.getValue()));
				} else {
					MultiHashMap<String, Object> child = getCustomParamByName(prefvalue.getValue(), new MultiHashMap<String, Object>());
					hmap.put(UTF8Converter.fromUTF8(prefkey.getValue()), child);
				}
			}
		}

		// The native parameter is deleted by the name read from the pointer even when iteration
		// could not start, so the pointer must not be used after this call.
		library.custom_deleteCustomParam(UTF8Converter.toUTF8(param_name.getString(0)));
		return hmap;
	}
	
	/**
	 * Counter for generated parameter names, incremented under the monitor; the first name is "1".
	 */
	private int t_id = 0;

	public String setCustomParam(Object hmap) {
		// A null value creates no native parameter and yields the empty name.
		if (hmap == null) {
			return "";
		}

		String paramName;
		synchronized (this) {
			t_id++;
			paramName = String.valueOf(t_id);
		}
		return setCustomParam(hmap, paramName);		
	}
	
	/**
	 * Maps are used as they are, and other objects go through CustomparamConverter. Each element
	 * of a List value is added under the same key. A failing value is printed and skipped, so the
	 * parameter can end up partly filled, and the name is returned even when creation failed.
	 */
	public String setCustomParam(Object o, String paramName) {
		
		Map<String, Object> hmap;
		if (o instanceof Map) {
			hmap = (Map<String, Object>) o;
		} else {
			hmap = converter.convertToCustomparam(o);
		}
		
		byte[] param_name = UTF8Converter.toUTF8(paramName);

		
		// create new CustomParam
		try {
			library.custom_newCustomParam(param_name);

			// write CustomParam to CustomParam-dictionary
			if (!hmap.isEmpty()) {
				Iterator<Map.Entry<String, Object>> entries = hmap.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, Object> entry = entries.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof List) {
						List l = (List)value;
						for(Object e: l) {
							try {
								setCustomParamValue(param_name, key, e);
							} catch (Exception ex) {
								System.err.println(ex);
							}
						}
					} else {
						try {
							setCustomParamValue(param_name, key, value);
						} catch (Exception ex) {
							System.err.println(ex);
						}
					}
				}
			}

		} catch (Exception ex) {
			System.err.println(ex);
		}
		return paramName;

	}

	/**
	 * A String is stored as a value. A Map becomes a child parameter, with a fresh id in its name,
	 * that is attached under the key. Any other type is logged to stderr and stored as its
	 * toString text.
	 */
	private void setCustomParamValue(byte[] param_name, String key, Object value) {
		byte k[] = UTF8Converter.toUTF8(key.toString());

		if (value instanceof String) {
			byte v[] = UTF8Converter.toUTF8(value.toString());

			// write value to CustomParam with given key
			library.custom_addCustomParamValue(param_name, k, v);
		} else if (value instanceof Map) {
			String id;
			synchronized (this) {
				t_id++;
				id = String.valueOf(t_id);
			}
			String name = setCustomParam((Map<String, Object>) value, param_name + "->" + key + "," + id);
			byte p[] = UTF8Converter.toUTF8(name);
			library.custom_addCustomParamChildParam(param_name, k, p);
		} else {
			System.err.println("critical: value of " + key + " is instance of " + value.getClass().getName());
			byte v[] = UTF8Converter.toUTF8(value.toString());
			library.custom_addCustomParamValue(param_name, k, v);
		}
	}

	/**
	 * Passes the call id to the native library and returns its host id unchanged.
	 */
	public int resolveHostId(String callid) {
		byte c[] = UTF8Converter.toUTF8(callid);
		return library.custom_resolveHostId(c);
	}

	public String resolvePluginName(String callid) {
		byte c[] = UTF8Converter.toUTF8(callid);
		Pointer p = library.custom_resolvePluginName(c);
		return UTF8Converter.fromUTF8(p);
	}

}
