package com.jalmenex.cgmassist.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the custom functions registered by name and dispatches incoming calls to them. A custom
 * function is a method taking the call parameters (a Map, or a bean converted from them) and,
 * optionally, the call id as a String. What it returns goes back to the caller as parameter map; a
 * void or null result sends nothing, the function then answers later with the call id.
 */
public class CustomfunctionUtil {

	private static class Handler {
		final Object object;
		final Method method;

		Handler(Object object, Method method) {
			this.object = object;
			this.method = method;
		}
	}

	private final ISerialCustomfunctionRegisterListener serialListener;

	private final Map<String, Handler> customfunctions = new HashMap<String, Handler>();

	private final CustomparamConverter converter = new CustomparamConverter();

	public CustomfunctionUtil(ISerialCustomfunctionRegisterListener serialListener) {
		this.serialListener = serialListener;
	}

	/**
	 * Registers every public method of the object annotated with {@link Customfunction} under its
	 * method name; methods also annotated with {@link SerialProcessing} are registered as serial.
	 */
	public void addCustomfunctionHandler(Object o) {
		for (Method m : o.getClass().getMethods()) {
			if (m.isAnnotationPresent(Customfunction.class)) {
				addCustomfunction(m.getName(), o, m, m.isAnnotationPresent(SerialProcessing.class));
			}
		}
	}

	/**
	 * Registers the method of the object under the name; a function registered before under this
	 * name is replaced. The serial listener learns of serial functions.
	 */
	public void addCustomfunction(String name, Object o, Method method, boolean serialProcessing) {
		synchronized (customfunctions) {
			customfunctions.put(name, new Handler(o, method));
		}
		if (serialProcessing && serialListener != null) {
			serialListener.serialCustomfunctionAdded(name);
		}
	}

	/**
	 * Calls the custom function registered under the name.
	 * @return the parameters to answer with, or null if the function answers by itself
	 * @throws CustomfunctionUnknownException if no function has this name
	 * @throws CustomfunctionException if the parameters do not fit or the function throws (as cause)
	 */
	public Map<String, Object> handleCustomfunction(String name, MultiHashMap<String, Object> param, String callId)
			throws CustomfunctionException {
		Handler handler;
		synchronized (customfunctions) {
			handler = customfunctions.get(name);
		}
		if (handler == null) throw new CustomfunctionUnknownException("Unknown customfunction '" + name + "'");

		Class<?>[] types = handler.method.getParameterTypes();
		if (types.length > 2) throw new CustomfunctionException("Customfunction '" + name + "' has too many parameters");
		Object[] args = new Object[types.length];
		if (types.length > 0) args[0] = converter.convertFromCustomparam(param, types[0]);
		if (types.length > 1) args[1] = callId;

		Object result;
		try {
			result = handler.method.invoke(handler.object, args);
		}
		catch (InvocationTargetException ex) {
			throw new CustomfunctionException("Customfunction '" + name + "' failed", ex.getCause());
		}
		catch (IllegalAccessException ex) {
			throw new CustomfunctionException("Customfunction '" + name + "' is not accessible", ex);
		}

		if (result == null) return null;
		if (result instanceof Map) return (Map<String, Object>) result;
		return converter.convertToCustomparam(result);
	}
}
