/*
 * Tests ServiceLocator against an in-memory naming context. The test installs Naming as the
 * initial context factory and binds a module name, a greeter and a ModuleInformationService under
 * ejb names in module billing. It then expects getService to return a working greeter, to pass the
 * greeter's own exception through, and to report an unbound module with ServiceNotFoundException.
 */
package com.jalmenex.life.common.remoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.common.api.ModuleInformationService;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.Test;

class ServiceLocatorTest {

	public interface Greeter {
		String greet(String name);
	}

	/** In-memory naming context standing in for the application server's JNDI tree. */
	public static class Naming implements InitialContextFactory {
		/**
		 * Static and never cleared, so bindings stay for the rest of the JVM and are shared by
		 * every context this factory creates.
		 */
		static final Map<String, Object> BOUND = new HashMap<>();

		@Override
		public Context getInitialContext(Hashtable<?, ?> environment) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
					(proxy, method, args) -> {
						// Only lookup is answered; every other Context method returns null.
						if (!method.getName().equals("lookup")) return null;
						Object bound = BOUND.get(String.valueOf(args[0]));
						// An unbound name fails the way a JNDI context reports it, with
						// NameNotFoundException.
						if (bound == null) throw new NameNotFoundException(String.valueOf(args[0]));
						return bound;
					});
		}
	}

	@Test
	void serviceIsLookedUpByModuleAndInterfaceAndCalledThroughItsProxy() {
		// InitialContext reads this system property, so each new context comes from Naming.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
		Naming.BOUND.put("java:module/ModuleName", "client");
		Naming.BOUND.put("ejb:/billing/GreeterImpl!" + Greeter.class.getName(), (Greeter) name -> {
			if (name.isEmpty()) throw new IllegalArgumentException("no name");
			return "Hello " + name;
		});
		Naming.BOUND.put("ejb:/billing/ModuleInformationServiceImpl!" + ModuleInformationService.class.getName(),
				new ModuleInformationService() {
					public boolean supportsXA() {
						return true;
					}

					public Map<String, List<String>> getNonXaMethods() {
						return Collections.singletonMap(Greeter.class.getName(), Collections.singletonList("greet"));
					}
				});
		ServiceLocator locator = new ServiceLocator();

		Greeter greeter = locator.getService("billing", Greeter.class);

		assertEquals("Hello Anna", greeter.greet("Anna"));
		assertEquals("no name", assertThrows(IllegalArgumentException.class, () -> greeter.greet("")).getMessage());
		// Nothing is bound under print, so the lookup fails; the expected message names the module
		// and the interface's simple name.
		ServiceNotFoundException notFound = assertThrows(ServiceNotFoundException.class, () -> locator.getService("print", Greeter.class));
		assertEquals("The service 'print/Greeter' could not be resolved", notFound.getMessage());
	}
}
