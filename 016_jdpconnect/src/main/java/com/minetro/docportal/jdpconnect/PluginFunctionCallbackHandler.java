package com.minetro.docportal.jdpconnect;

/**
 * One handler per asynchronous plugin call. It wraps the listener and the JNA callback object, and
 * removes itself from its holder after the first invocation.
 */
public class PluginFunctionCallbackHandler implements JnaStateApi.ICallback {
	
	/**
	 * interface for the IPluginCallbackFunctionListener function
	 */
	private IPluginCallbackFunctionListener pluginListener;
	
	/**
	 * {@link CallPluginFunctionCallbackFunction}
	 */
	private CallPluginFunctionCallbackFunction callbackfunction = null;

	/**
	 * callback holder
	 */
	private ICallbackHolder stateApi;
	
	/**
	 * 
	 * @param stateApi is a interface to remove this Classes from the callback list
	 * @param pluginActionListener is a interface for then return from the plugin function
	 * {@link PluginFunctionCallbackHandler}
	 */
	public PluginFunctionCallbackHandler(ICallbackHolder stateApi, IPluginCallbackFunctionListener pluginActionListener) {
		super();
		this.pluginListener = pluginActionListener;
		// Created once per handler, and getCallBackApi always returns this same instance. The
		// holder's reference to the handler therefore keeps it reachable.
		this.callbackfunction = new CallPluginFunctionCallbackFunction();
		this.stateApi = stateApi;
	}
	
	/**
	 * implementation of {@link JnaConnector.ConnectorLibrary.PluginfunctionCallbackfunction}
	 *
	 */
	public class CallPluginFunctionCallbackFunction implements JnaConnector.ConnectorLibrary.PluginfunctionCallbackfunction {
		
		/**
		 * {@inheritDoc}
		 */
		public int invoke(int error, int callid, byte[] param0, byte[] param1, byte[] param2, byte[] param3, byte[] param4,byte[] param5, byte[] param6) {
			// The listener may be null. The reply is then dropped, but the handler is still
			// cleared from the holder.
			if (PluginFunctionCallbackHandler.this.pluginListener != null)
				PluginFunctionCallbackHandler.this.pluginListener.pluginCallbackFunctionReceived(error, callid, UTF8Converter.fromUTF8(param0), UTF8Converter.fromUTF8(param1), UTF8Converter.fromUTF8(param2), UTF8Converter.fromUTF8(param3), UTF8Converter.fromUTF8(param4), UTF8Converter.fromUTF8(param5), UTF8Converter.fromUTF8(param6));
			//remove this handler from the callback list
			PluginFunctionCallbackHandler.this.stateApi.clear(PluginFunctionCallbackHandler.this);
			// The native side always receives 0, whatever the listener did.
			return 0;
		}
	}

	/**
	 * Get the callback function api
	 * @return  {@link JnaConnector.ConnectorLibrary.PluginfunctionCallbackfunction}
	 */
	public JnaConnector.ConnectorLibrary.PluginfunctionCallbackfunction getCallBackApi() {
		return this.callbackfunction;
	}

}
