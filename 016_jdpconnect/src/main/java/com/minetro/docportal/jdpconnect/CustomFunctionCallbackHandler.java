/*
 * Represents one pending custom function call. The constructor registers the call's parameter and
 * session data with the customfunction API, keeps the names returned for them, and creates the
 * native callback object. When native code invokes that callback, the result parameter is read by
 * name and the call id is decoded. The listener then runs on a new thread. A listener of type
 * IPluginCallbackCustomFunctionListener receives the raw MultiHashMap. Any other listener receives
 * it converted by CustomparamConverter to the first parameter type of its
 * pluginCallbackCustomFunctionReceived method. After a delivery without exception, the handler
 * removes itself from its ICallbackHolder.
 */
package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.CustomfunctionException;
import com.jalmenex.cgmassist.common.CustomparamConverter;
import com.jalmenex.cgmassist.common.MultiHashMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Method;

public final class CustomFunctionCallbackHandler implements JnaStateApi.ICallback {
	private ICallbackHolder mCallbackHolder;
	private IGenericCustomfunctionCallbackListener mListener;
	private JnaCustomfunctionApi mCustomfunctionApi;
	private String mPlugin;

	private String mFunction;
	Pointer mCallid;
	private String mCustomParamName;
	private String sessiondataName;

	private Thread thread = null;
	private CallPluginCustomFunctionCallbackFunctionIntern callbackcustomfunctionIntern = null;

	public CustomFunctionCallbackHandler(ICallbackHolder callbackHolder, JnaCustomfunctionApi customfunctionApi, IGenericCustomfunctionCallbackListener listener,
			String plugin, String function, Object param, Object sessiondata) {
		this.mCallbackHolder = callbackHolder;
		// Holding the JNA callback in a field keeps it reachable while native code may still
		// invoke it; a garbage-collected JNA callback no longer works.
		this.mCustomFunction = new CallPluginCustomFunctionCallbackFunctionIntern();
		this.mListener = listener;
		this.mCustomfunctionApi = customfunctionApi;
		this.mPlugin = plugin;
		this.mFunction = function;
		this.mCustomParamName = mCustomfunctionApi.setCustomParam(param);
		sessiondataName = mCustomfunctionApi.setCustomParam(sessiondata);
	}

	public class CallPluginCustomFunctionCallbackFunctionIntern implements
			JnaConnector.ConnectorLibrary.PluginfunctionCallbackCustomfunctionIntern {
		@Override
		public int invoke(Pointer pCustomparamNameName, Pointer pCallId, int errorCode) {
			if (CustomFunctionCallbackHandler.this != null) {
				CustomFunctionCallbackHandler.this.pluginCallbackCustomFunctionReceived(pCustomparamNameName,
						pCallId, errorCode);
			}
			// Native code always gets 0, whether or not a listener was run.
			return 0;
		}
	}

	public JnaConnector.ConnectorLibrary.PluginfunctionCallbackCustomfunctionIntern mCustomFunction;

	public JnaConnector.ConnectorLibrary.PluginfunctionCallbackCustomfunctionIntern getCallBackCustomApiIntern() {
		return callbackcustomfunctionIntern;
	}

	public void pluginCallbackCustomFunctionReceived(Pointer customparamNameName, Pointer callId, int errorCode) {
		if (mListener != null) {
			// With a null listener the result is ignored and the handler is never cleared from its
			// holder.
			final MultiHashMap<String, Object> hparam = mCustomfunctionApi.getCustomParamByName(customparamNameName,
					new MultiHashMap<String, Object>());

			// Both native pointers are read on the calling thread before the new thread starts, so
			// the Runnable only uses Java values.
			final String id = UTF8Converter.fromUTF8(callId);

			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						IGenericCustomfunctionCallbackListener listener = mListener;
						if (listener instanceof IPluginCallbackCustomFunctionListener) {
							listener.pluginCallbackCustomFunctionReceived(hparam, errorCode, id);
						}
						else {
							// benötigt ein spezielles Format ....
							Class c = null;
							Method[] methods = listener.getClass().getMethods();
							Method genericMethod = null;
							// getMethods returns methods in no fixed order, so with overloads of
							// this name the chosen one, and with it the target type, is not
							// determined.
							for (Method m : methods) {
								if (m.getName().equals("pluginCallbackCustomFunctionReceived")) {
									genericMethod = m;
									break;
								}
							}
							if (genericMethod == null) throw new CustomfunctionException("Missing method pluginCallbackCustomFunctionReceived");

							// The first parameter's type becomes the conversion target, e.g. a
							// method taking a bean class gets the parameters mapped into that
							// bean.
							c = genericMethod.getParameterTypes()[0];
							CustomparamConverter converter = new CustomparamConverter();
							Object p = converter.convertFromCustomparam(hparam, c);
							listener.pluginCallbackCustomFunctionReceived(p, errorCode, id);
						}
						// Reached only when delivery did not throw; after an exception the handler
						// stays in its holder.
						mCallbackHolder.clear(CustomFunctionCallbackHandler.this);
					}
					catch (Exception ex) {
						System.err.append("Failed to execute customfunction callback:");
						ex.printStackTrace();
					}
				}
			};
			// Each callback gets its own thread; the field keeps only the latest one.
			thread = new Thread(r);
			thread.start();
		}
	}

	public String getPlugin() {
		return mPlugin;
	}

	public String getFunction() {
		return mFunction;
	}

	String getCallId() {
		return UTF8Converter.fromUTF8(mCallid);
	}

	public String getParamName() {
		return mCustomParamName;
	}

	public String getSessiondataName() {
		return sessiondataName;
	}

}
