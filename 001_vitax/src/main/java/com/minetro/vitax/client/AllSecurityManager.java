package com.minetro.vitax.client;

import java.security.Permission;

/**
 * A security manager that grants every permission, for tools that need one installed (e.g. for RMI or JNDI
 * lookups) without restricting the program.
 */
public class AllSecurityManager extends SecurityManager {

	@Override
	public void checkPermission(Permission perm) {
		// everything is allowed
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		// everything is allowed
	}
}
