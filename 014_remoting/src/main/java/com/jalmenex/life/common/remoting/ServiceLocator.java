/*
 * Looks up EJB services through JNDI and, for remote lookups, wraps them in dynamic proxies that
 * suspend the current JTA transaction for calls that should not take part in XA. getService builds
 * an "ejb:" name, looks it up and hands the bean to TransactionHandler. On each call the handler
 * combines module configuration, request settings and methodSupportsXA. methodSupportsXA reads
 * static caches that moduleSupportsXA fills from the target module's ModuleInformationService and
 * from NonXA annotations. The caches are static, so every instance and thread shares them.
 */
package com.jalmenex.life.common.remoting;

import com.jalmenex.life.common.api.ModuleInformationService;
import com.jalmenex.life.common.configuration.ModuleConfiguration;
import com.jalmenex.life.common.dto.NonXA;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wildfly.transaction.client.AbstractTransaction;
import org.wildfly.transaction.client.ContextTransactionManager;

@ApplicationScoped
public class ServiceLocator {
	
	private static final Logger LOG = LoggerFactory.getLogger(ServiceLocator.class);
	private static final String BEAN_SUFFIX = "Impl";
	/**
	 * Holds one XA flag per module name, filled the first time moduleSupportsXA sees that module.
	 */
	private static final Map<String, Boolean> moduleXaMap = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Keys are "className#methodName" without parameter types, so overloads of one name share one
	 * flag.
	 */
	private static final Map<String, Boolean> methodXaMap = new ConcurrentHashMap<String, Boolean>();
	private static final Map<String, Boolean> localBeanViews = new ConcurrentHashMap<String, Boolean>();
	
	@Deprecated
	public ServiceLocator() {
	}
	
	@Inject
	private RequestSettings requestSettings;
	@Inject
	private ModuleConfiguration config;
	
	/**
	 * Falls back to a fresh ModuleConfiguration when the field was not injected, so every other
	 * method can rely on a non-null config.
	 */
	private ModuleConfiguration getConfig() {
	    if (config == null) {
		config = new ModuleConfiguration();
	    }
	    return config;
	}
	
	/**
	 * Example: module "crm", service "UserService" and package "p" first try
	 * "java:module/UserServiceImpl!p.service.UserServiceImpl", then
	 * "ejb:/crm/UserServiceImpl!p.api.UserService". The bean is returned unwrapped, with no
	 * transaction handling.
	 */
	public Object getLocalService(String module, String serviceName) {
		String key = "local://" + module + "/" + serviceName;
		Boolean hasLocalView = localBeanViews.get(key);
		
		String packageName = getConfig().getServicePackageName();
		
		// Only a recorded false skips the local attempt; an unknown or true entry still performs
		// the lookup on every call.
		if (!Boolean.FALSE.equals(hasLocalView)) {
			String beanName = "java:module/" + serviceName + BEAN_SUFFIX;
			beanName += "!" + packageName + ".service." + serviceName + BEAN_SUFFIX;
			Object service = lookupEJB(beanName);
			localBeanViews.put(key, service != null);
			if (service != null) {
				return service;
			}
		}
		
		String beanName = "ejb:/" + module + '/' + serviceName + BEAN_SUFFIX;
		beanName += "!" + packageName + ".api." + serviceName;
		Object service = lookupEJB(beanName);
		
		if (service == null) {
			throw new ServiceNotFoundException(module, serviceName);
		}
		return service;
	}
	
	public <T> T getService(String module, final Class<T> serviceInterface) {
		return getService(module, serviceInterface, true);
	}

	/**
	 * Example: module "crm" and interface com.x.UserService give
	 * "ejb:/crm/UserServiceImpl!com.x.UserService".
	 */
	public <T> T getService(final String module, final Class<T> serviceInterface, boolean transactional) {
		String beanName = "ejb:/" + module + '/' + serviceInterface.getSimpleName() + BEAN_SUFFIX + "!"
				+ serviceInterface.getName();
		Object service = lookupEJB(beanName);
		
		if (service == null) {
			throw new ServiceNotFoundException(module, serviceInterface.getSimpleName());
		}
		
		return wrap(module, serviceInterface.cast(service), serviceInterface, transactional);
	}
	
	/**
	 * With the qualifier present, its transactional flag decides, and that flag defaults to false;
	 * without the qualifier, the two-argument overload passes true.
	 */
	public <T> T getService(final String module, final Class<T> serviceInterface, final InjectionPoint config) {
			ServiceProxy proxy = config.getAnnotated().getAnnotation(ServiceProxy.class);
			if (proxy != null) {
				return getService(module, serviceInterface, proxy.transactional());
			}
			
			return getService(module, serviceInterface);
	}
	
	/**
	 * Any failure, including an unsupported scheme, becomes null, so callers report
	 * ServiceNotFoundException rather than a naming error.
	 */
	private Object lookupEJB(final String url) {
		try {
			
			if (url.startsWith("java:")) {
				InitialContext context = new InitialContext();
				try {
					return context.lookup(url);
				} finally {
					closeQuietly(context);
				}
			} else if (url.startsWith("ejb:")) {
				Properties jndiProperties = new Properties();
				// Lets InitialContext resolve "ejb:" names through the EJB client's URL context
				// package.
				jndiProperties.put("java.naming.factory.url.pkgs", "org.jboss.ejb.client.naming");
				InitialContext context = new InitialContext(jndiProperties);
				
				try {
					return context.lookup(url);
				} finally {
					closeQuietly(context);
				}
			} else {
				throw new IllegalArgumentException("Unsupported URL scheme");
			}
		} catch (Exception exn) {
			return null;
		}
	}
	
	private static void closeQuietly(final InitialContext context) {
		try {
			context.close();
		} catch (NamingException ignored) {
		}
	}
	
	/**
	 * Concurrent first calls for one module may each query the remote service; the last put wins.
	 */
	private boolean moduleSupportsXA(final String module) {

		Boolean moduleSupportsXA = moduleXaMap.get(module);
		
		if (moduleSupportsXA == null) {
			// Note the flag that determines whether the module supports XA or not
			final ModuleInformationService s = getService(module, ModuleInformationService.class, false);
			moduleSupportsXA = s.supportsXA();

			// If XA is supported, retrieve information on the methods that do not support XA
			if (moduleSupportsXA) {
				try {
					LOG.info("In module {}: Loading methods for module {}...", getConfig().getModuleName(), module);
					// Note the services / methods that do not support XA; all other methods of these
					// services are noted as supporting XA
					Map<String, List<String>> nonXaMethods = s.getNonXaMethods();

					LOG.debug("Found Non-XA services/methods in {}:", module);
					for (String service : nonXaMethods.keySet()) {
						LOG.debug("  {}: {}", service, nonXaMethods.get(service));
					}

					// A class that cannot be loaded here is skipped silently, so its methods fall
					// back to the NonXA annotation check.
					for (String service : nonXaMethods.keySet()) {
						try {
							Class<?> cls = Class.forName(service);
							for (String m : nonXaMethods.get(service)) {
								// The false entries are written before the putIfAbsent defaults
								// below, so a listed method keeps false and no later default
								// overwrites it.
								methodXaMap.put(methodKey(cls, m), false);
							}
							for (Method m : cls.getMethods()) {
								methodXaMap.putIfAbsent(methodKey(cls, m.getName()), true);
							}

						} catch (Exception ignored) {
						}
					}
				} catch (Exception exn) {
					// After this failure the module is still recorded as XA-capable, and method
					// flags come only from NonXA annotations.
					LOG.warn("Failed to retrieve detailed XA information for module {}: {}", module, exn.toString());
				}
			}

			moduleXaMap.put(module, moduleSupportsXA);
		}
		
		return moduleSupportsXA;
	}

	/**
	 * Any exception yields true, so the call stays in the current transaction.
	 */
	private boolean methodSupportsXA(final String module, final Class<?> serviceClass, final Method method) {
		try {
			if (serviceClass == ModuleInformationService.class || !moduleSupportsXA(module)) {
				// The information service and modules without XA support never take part in XA.
				// Otherwise methods are assumed to support XA unless explicitly annotated otherwise.
				return false;
			}
			else {
				String key = methodKey(serviceClass, method.getName());
				// Reached only for methods that were not preloaded. A NonXA annotation on the
				// method takes priority over one on the interface hierarchy, and its result is
				// cached permanently.
				return methodXaMap.computeIfAbsent(key, __ ->
						AnnotationHelper.getAnnotation(serviceClass, method, NonXA.class) == null
				);
			}
		} catch (Exception exn) {
			return true;
		}
	}
	
	private String methodKey(Class<?> serviceClass, String methodName) {
		return serviceClass.getName() + "#" + methodName;
	}
	
	/**
	 * Creates a wrapper around the target service for transaction management.
	 * The wrapper suspends the current JTA transaction for calls that should not take part in XA.
     */
	private <T> T wrap(final String module, final T service, final Class<T> serviceInterface,
			final boolean transactional) {
		// The proxy implements only serviceInterface and uses the service's class loader, so other
		// interfaces of the bean are not exposed.
		return serviceInterface.cast(
				Proxy.newProxyInstance(
						service.getClass().getClassLoader(),
						new Class[] { serviceInterface },
						new TransactionHandler<T>(module, service, serviceInterface, transactional)
			)
		);
	}

	private class TransactionHandler<T> implements InvocationHandler {

		private final ContextTransactionManager transactionManager = ContextTransactionManager.getInstance();

		private final String module;
		private final T service;
		private final Class<T> serviceClass;
		private final boolean transactional;

		public TransactionHandler(final String module, final T service, final Class<T> serviceClass,
								  final boolean transactional) {
			this.module = module;
			this.service = service;
			this.serviceClass = serviceClass;
			this.transactional = transactional;
		}

		@Override
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			// the suspended transaction, if any
			AbstractTransaction transaction = null;

			// Read on every call, so a configuration change affects existing proxies.
			final boolean enableNonXAGlobally = getConfig().getBoolean("xa.decoupling.enabled", false);

			// The && binds tighter than ||, so a module without XA support is non-XA whatever the
			// request settings are.
			final boolean requestIsNonXA = !getConfig().moduleSupportsXA()
					|| requestSettings != null && !requestSettings.isXa();

			/*
			Suspend if:
			a. It is a non-XA request
			b. The called method does not support XA
			c. Both: We don't demand a transactional call and XA decoupling is enabled
			 */
			if (requestIsNonXA || !methodSupportsXA(module, serviceClass, method) || (!transactional && enableNonXAGlobally)) {
				// The finally block resumes only when this suspend returned a transaction.
				transaction = transactionManager.suspend();
			}
			
			try {
				return method.invoke(service, args);
			} catch (InvocationTargetException exn) {
				// Rethrows the service's own exception instead of the reflection wrapper, so
				// callers see the same exceptions as with a direct call.
				throw exn.getTargetException();
			} finally {
				if (transaction != null) {
					transactionManager.resume(transaction);
				}
			}
		}
	}

}
