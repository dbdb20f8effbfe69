package com.minetro.vitax.environment;

import com.minetro.vitax.config.CommonConfig;
import com.minetro.vitax.config.CommonConfigOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A caching service locator for EJBs. It helps to perform environment specific jndi lookups for
 * local or remote EJBs, which can be used later without environment differentiation in the code
 * using the EJBs. Contexts are cached by name, the looked up objects are cached in a map per context.
 * <p>
 * Like the InitialContext provided by JVM, Locator instances consume resources, which
 * should be freed if not used any longer. For that they should be {@link #close()}d explicitely.</p>
 */
public class Locator
{

	private final static Logger timing = LoggerFactory.getLogger("timing");
	private final static Logger LOG = LoggerFactory.getLogger(Locator.class);

	/**
	 * Keyed by provider URL. The null key stands for the default InitialContext.
	 */
	private static Map<String, Locator> initialContextCache = Collections
			.synchronizedMap(new HashMap<String, Locator>());

	private final Map<String, Context> cache;
	private final Map<Context, Map<String, Object>> services;
	private final String providerKey;

	public static Locator getInstance()
			throws NamingException
	{
		return getInstance((String) null);
	}

	public static synchronized Locator getInstance(String url)
			throws NamingException
	{
		timing.trace("Locator: getInstance({})", url);
		// Caching is off by default. Then every call builds a new Locator and nothing is stored or
		// returned from the map.
		boolean isCached = CommonConfig.getInstance().is(CommonConfigOptions.CACHE_CONTEXT_LOCATORS);
		if (isCached && initialContextCache.containsKey(url))
		{
			return initialContextCache.get(url);
		} else
		{
			timing.trace("Locator: not cached");
			Locator locator = new Locator(url);
			if (isCached)
			{
				initialContextCache.put(url, locator);
			}
			return locator;
		}
	}

	/**
	 * Always creates a new Locator. With caching on, it replaces any entry under the same
	 * PROVIDER_URL.
	 */
	public static synchronized Locator getInstance(Properties provider)
			throws NamingException
	{
		Locator locator = new Locator(provider);
			if (CommonConfig.getInstance().is(CommonConfigOptions.CACHE_CONTEXT_LOCATORS))
			{
				initialContextCache.put(provider.getProperty(Context.PROVIDER_URL), locator);
			}
			return locator;
	}

	/**
	 * Removes whatever is cached under this locator's key, so the next getInstance for that URL
	 * builds a new one.
	 */
	private synchronized static void close(Locator locator)
	{
		// remove the locator from the static cache
		if (initialContextCache != null)
		{
			initialContextCache.remove(locator.providerKey);
		}
	}

	private Locator(String url)
			throws NamingException
	{
		timing.trace("Locator: create new locator for {}", url);
		cache = new HashMap<String, Context>();
		services = new IdentityHashMap<Context, Map<String, Object>>();

		providerKey = url;
		InitialContext initialContext;
		// Only URLs beginning with "jnp" or "http" are accepted, after trimming and lowercasing
		// (so "https" counts too). Anything else throws RuntimeException, not NamingException.
		if ((url != null) && (!url.isEmpty()))
		{
			Properties p = new Properties();
			String test = url.trim().toLowerCase();
			if (test.startsWith("jnp"))
			{
				p.setProperty(
						Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory"
				);
				p.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
			} else if (test.startsWith("http"))
			{
				p.setProperty(
						Context.INITIAL_CONTEXT_FACTORY, "org.jboss.naming.HttpNamingContextFactory"
				);
				p.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
			} else
			{
				throw new RuntimeException(
						"PROVIDER URL for jndi-Properties: " + url + " has got unknown protocol!"
				);
			}
			// The untrimmed URL is passed through as given.
			p.setProperty(Context.PROVIDER_URL, url);
			initialContext = new InitialContext(p);
		} else
		{
			initialContext = new InitialContext();
		}
		// The root context lives under the null key. Named contexts are looked up relative to it.
		cache.put(null, initialContext);
	}

	private Locator(Properties provider)
			throws NamingException
	{
		timing.trace("Locator: create new locator with properties");
		cache = new HashMap<String, Context>();
		services = new IdentityHashMap<Context, Map<String, Object>>();

		providerKey = provider.getProperty(Context.PROVIDER_URL);
		InitialContext initialContext = new InitialContext(provider);
		cache.put(null, initialContext);
	}

	private synchronized void addContext(String name)
			throws NamingException
	{
		timing.trace("Locator: addContext({})", name);
		if (!cache.containsKey(name))
		{
			try
			{
				// The looked-up object must be a Context. Otherwise a NamingException with the
				// "NoContextX" message is thrown.
				Context ctx = (Context) cache.get(null).lookup(name);
				cache.put(name, ctx);
			} catch (ClassCastException e)
			{
				throw new NamingException(Resources.format("NoContextX", name));
			}
		}
	}

	/**
	 * Get an InitialContext implementation, which can be used for lookups without
	 * prepending a context namespace.
	 *
	 * @return a ready to use InitialContext object.
	 * @throws NamingException if the context cannot be obtained
	 */
	public Context getContext()
			throws NamingException
	{
		return getContext(null);
	}

	/**
	 * Get a Context with respecting a context namespace, which will be used
	 * implicitely on lookups.
	 *
	 * @param name the context namespace. If null, no context will be prepended.
	 * @return a ready to use Context object.
	 * @throws NamingException if the context cannot be looked up or is no Context
	 */
	public Context getContext(String name)
			throws NamingException
	{
		// Unlocked check. addContext repeats it under the lock before adding.
		if (!cache.containsKey(name))
		{
			addContext(name);
		}
		return cache.get(name);
	}

	public Object lookup(String name)
			throws NamingException
	{
		timing.trace("Locator: lookup({})", name);
		Context context = getContext();
		return lookup(context, name);
	}

	public Object lookup(String prefix, String name)
			throws NamingException
	{
		timing.trace("Locator: lookup({}, {})", prefix, name);
		Context context = getContext(prefix);
		return lookup(context, name);
	}

	private synchronized Object lookup(Context context, String name)
			throws NamingException
	{
		// Keyed by Context identity, so each context has its own service map.
		Map<String, Object> serviceMap = services.get(context);
		if (serviceMap == null)
		{
			serviceMap = new HashMap<String, Object>();
			services.put(context, serviceMap);
		}

		Object service = serviceMap.get(name);
		// A null lookup result is not cached and is looked up again next time.
		if (service == null)
		{
			timing.trace("Locator: running context.lookup({})", name);
			service = context.lookup(name);
			serviceMap.put(name, service);
		}

		return service;
	}

	/**
	 * Any NamingException yields the default value instead.
	 */
	public Object lookupWithDefault(String name, Object default_value)
	{
		try
		{
			return lookup(name);
		} catch (NamingException e)
		{
			return default_value;
		}
	}

	public Object lookupWithDefault(String prefix, String name, Object default_value)
	{
		try
		{
			return lookup(prefix, name);
		} catch (NamingException e)
		{
			return default_value;
		}
	}

	public void close()
	{
		// Drops the static cache entry before closing the contexts.
		close(this);
		for (Context c : cache.values())
		{
			services.remove(c);
			try
			{
				c.close();
			} catch (NamingException e)
			{
				// failures on closing are only logged
				LOG.debug(e.getMessage(), e);
			}
		}
		// After this no root context is held.
		cache.clear();
	}

}
