package com.jalmenex.life.common.cdi.beans;

import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.enterprise.context.RequestScoped;

/**
 * This bean stores the information about the current call context. The data are
 * extracted from the call/from the request and they are useful for the
 * application logic, for outgoing requests or some other inter- and intra-modular
 * services.
 *
 */
@RequestScoped
public class CallContext
{

	/**
	 * Property that holds the call id.
	 */
	public static final String	CALL_ID						= "CALL_ID";

	/**
	 * Property that holds the call level.
	 */
	public static final String	CALL_LEVEL					= "LEVEL";

	/**
	 * Property that holds the call stack.
	 */
	public static final String	CALL_STACK					= "CALL_STACK";

	/**
	 * Property that stores the method overrides. This is a collection of
	 * Strings.
	 */
	public static final String	METHOD_OVERRIDES			= "METHOD_OVERRIDES";

	/**
	 * Property that stores the request properties. This is a map of String
	 * keys/values.
	 */
	public static final String	REQUEST_PROPERTIES			= "REQUEST_PROPERTIES";

	/**
	 * Property that stores the list of assertions for the security context.
	 */
	public static final String	SECURITY_ASSERTIONS			= "SECURITY_ASSERTIONS";

	private String				callId;
	private int					callLevel;
	/**
	 * Only the call stack starts non-null; the other collections stay null until set.
	 */
	private Deque<String>		callStack					= new LinkedList<>();
	private Collection<String>	methodOverrides;
	private Map<String, String>	requestProperties;
	private Set<String>			securityAssertions;

	public String getCallId()
	{
		return callId;
	}

	public void setCallId(final String callId)
	{
		this.callId = callId;
	}

	public int getCallLevel()
	{
		return callLevel;
	}

	public void setCallLevel(final int callLevel)
	{
		this.callLevel = callLevel;
	}

	public Deque<String> getCallStack()
	{
		return callStack;
	}

	public void setCallStack(final Deque<String> callStack)
	{
		this.callStack = callStack;
	}

	public Collection<String> getMethodOverrides()
	{
		return methodOverrides;
	}

	public void setMethodOverrides(final Collection<String> methodOverrides)
	{
		this.methodOverrides = methodOverrides;
	}

	public String getRequestProperty(String id)
	{
		return requestProperties == null ? null : requestProperties.get(id);
	}

	public void setRequestProperty(String id, String val)
	{
		if(requestProperties == null)
			requestProperties = new HashMap<>();
		// A null value removes the key instead of storing null.
		putNonNull(requestProperties, id, val);
	}

	public String removeRequestProperty(String id)
	{
		return requestProperties == null ? null : requestProperties.remove(id);
	}

	@Deprecated
	public Map<String, String> getRequestProperties()
	{
		return requestProperties;
	}

	@Deprecated
	public void setRequestProperties(final Map<String, String> requestProperties)
	{
		this.requestProperties = requestProperties;
	}

	public Set<String> getSecurityAssertions()
	{
		return securityAssertions;
	}

	public void setSecurityAssertions(final Set<String> securityAssertions)
	{
		this.securityAssertions = securityAssertions;
	}

	/**
	 * Initializes this context from the provided map. A missing call id, call
	 * level, call stack or security assertions are skipped and the current
	 * values remain; the method overrides and request properties are always
	 * replaced by the map's values (null if missing).
	 *
	 * @param properties
	 *            The properties where we set the data from.
	 */
	public void initFromProperties(final Map<String, ?> properties)
	{
		if(properties == null)
			return;

		final String callId = getProperty(properties, CALL_ID, String.class);
		if(callId != null)
			setCallId(callId);

		// Any Number is accepted; intValue() truncates fractions and wraps values beyond the int
		// range.
		final Number callLevel = getProperty(properties, CALL_LEVEL, Number.class);
		if(callLevel != null)
			setCallLevel(callLevel.intValue());

		final Collection<String> callStack = getProperty(properties, CALL_STACK, Collection.class);
		// A Deque from the map is kept by reference, so later changes on either side show in both;
		// any other collection is copied into a new LinkedList in its iteration order.
		if(callStack instanceof Deque)
			setCallStack((Deque<String>) callStack);
		else if(callStack != null)
			setCallStack(new LinkedList<>(callStack));

		// Unlike the fields above, these two are overwritten even when absent or of the wrong
		// type, leaving them null.
		setMethodOverrides(getProperty(properties, METHOD_OVERRIDES, Collection.class));
		setRequestProperties(getProperty(properties, REQUEST_PROPERTIES, Map.class));

		final Collection<String> assertions = getProperty(properties,
				SECURITY_ASSERTIONS, Collection.class);
		// A non-Set collection is copied into a HashSet, which drops duplicates and order.
		if(assertions instanceof Set)
			setSecurityAssertions((Set<String>) assertions);
		else if(assertions != null)
			setSecurityAssertions(new HashSet<>(assertions));
	}

	/**
	 * Util method to get and cast safely the value from the given properties
	 * map.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getProperty(final Map<String, ?> properties, final String name,
			Class<T> clazz)
	{
		final Object o = properties.get(name);
		// A value of the wrong type counts as missing; only its top-level class is checked, so
		// collection elements and map entries are not verified as Strings.
		if(o == null || !clazz.isAssignableFrom(o.getClass()))
			return null;
		return (T) o;
	}

	/**
	 * Exports all the current context properties to the given map. Properties
	 * whose value is null are removed from the map.
	 *
	 * @param properties
	 *            The properties where all the context variables are set.
	 */
	public void exportAsProperties(final Map<String, Object> properties)
	{
		if(properties == null)
			return;
		putNonNull(properties, CALL_ID, getCallId());
		// The level is boxed and never null, so it is always exported, as 0 when never set.
		putNonNull(properties, CALL_LEVEL, getCallLevel());
		// The map receives the live collections, not copies.
		putNonNull(properties, CALL_STACK, getCallStack());
		putNonNull(properties, METHOD_OVERRIDES, getMethodOverrides());
		putNonNull(properties, REQUEST_PROPERTIES, getRequestProperties());
		putNonNull(properties, SECURITY_ASSERTIONS, getSecurityAssertions());
	}

	/**
	 * Puts the given value to the properties using the given name. If the value
	 * is null the key is then removed from the map.
	 */
	private <T> void putNonNull(final Map<String, T> properties, final String name, final T value)
	{
		if(value != null)
			properties.put(name, value);
		else
			properties.remove(name);
	}

}
