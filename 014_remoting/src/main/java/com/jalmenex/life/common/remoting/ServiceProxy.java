package com.jalmenex.life.common.remoting;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Qualifier for injecting service proxies.
 *
 * <h3>Usage example</h3>
 * <pre>
 * {@code
 * @Inject
 * @ServiceProxy
 * private UserService userService;
 * }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Qualifier
public @interface ServiceProxy {
	
	// @Nonbinding lets injection points match regardless of this value. The value is read only
	// when ServiceLocator creates the proxy.
	@Nonbinding
	boolean transactional() default false;
	
}
