package com.minetro.eservices.dao.dpo;

import java.io.Serializable;

/**
 * The public clone lets callers copy a DPO through this interface. The result is Object and needs
 * a cast.
 */
public interface IEsDpo extends Serializable, Cloneable {

	/**
	 * Create a copy of the {@link IEsDpo}.
	 */
	public Object clone();
}
