package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceStatusCache extends AbstractCache<Pair<String, ParticipantType>, List<ServiceStatus>> {

	/**
	 * constructor to create cache for service status
	 * 
	 * @param cacheName name of cache
	 * @param factory factory to create value objects
	 */
	public ServiceStatusCache(String cacheName, ServiceStatusFactory factory) {
		super(cacheName, factory);
	}

	private static final Logger log = LoggerFactory.getLogger(ServiceStatusCache.class);

	/**
	 * is the recent result retrieved from cache or newly from the platform
	 */
	private boolean resultFromCache = false;

	/**
	 * Records whether the key was present before loading. Every get overwrites the flag, so read
	 * it right after the call.
	 */
	@Override
	public List<ServiceStatus> get(Pair<String, ParticipantType> key) throws ElementNotFoundException {
		log.trace("get service status list {} {} ", key.getA(), key.getB());
		// check if the key exists so we know that the recent result is retrieved from the cache
		resultFromCache = false;
		if (super.isKey(key)) {
			resultFromCache = true;
		}
		return super.get(key);
	}
	
	public boolean isResultFromCache() {
		return resultFromCache;
	}

	public void setResultFromCache(boolean resultFromCache) {
		this.resultFromCache = resultFromCache;
	}
}
