/*
 * Holds a per-request xa flag that only the first setXa call sets; later conflicting calls are
 * only logged, with both locations.
 */
package com.jalmenex.life.common.remoting;

import javax.enterprise.context.RequestScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
public class RequestSettings
{

	private static final Logger	LOG		= LoggerFactory.getLogger(RequestSettings.class);

	private Boolean				xa		= null;
	private String				boundary	= null;

	public boolean isXa()
	{
		// An unset flag counts as true; getXa returns null instead, so callers can tell unset from
		// explicitly set.
		return xa == null || xa.booleanValue();
	}

	public Boolean getXa()
	{
		return xa;
	}

	public void setXa(boolean newValue, String setStack)
	{
		if(this.xa == null)
		{
			this.xa = newValue;
			this.boundary = setStack;
		} else
		{
			// An equal repeat stays silent.
			if(this.xa != newValue)
				LOG.warn(
						"Attempt to set xa={} at {}, but it was already set to {} at {}",
						newValue, setStack, this.xa, this.boundary);
		}
	}

}
