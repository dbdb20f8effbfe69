/*
 * Signals that ServiceLocator could not resolve a module/service pair and keeps both parts for
 * callers. For example, module "crm" with service "UserService" gives "The service
 * 'crm/UserService' could not be resolved".
 */
package com.jalmenex.life.common.remoting;

import com.jalmenex.life.common.exceptions.ServiceException;

/**
 * The service requested could not be resolved via the ServiceLocator.
 */
public class ServiceNotFoundException extends ServiceException {

	private static final long serialVersionUID = -2765374008109300303L;
	
	private final String module;
	private final String serviceName;
	
	public ServiceNotFoundException(final String module, final String serviceName) {
		super("The service '" + module + "/" + serviceName + "' could not be resolved");
		
		this.module = module;
		this.serviceName = serviceName;
	}

	public String getModule() {
		return module;
	}

	public String getServiceName() {
		return serviceName;
	}

}
