/*
 * Deprecated contract that ties a string value to a cgUid, with a flag that tells whether the
 * option is available.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

@Deprecated
public interface IEsCustomDeliveryOptionDpo extends IEsEntityRelatedDpo
{
	String getCgUid();

	void setCgUid(String cgUid);

	String getValue();

	void setValue( String value );

	boolean isAvailable();

	void setAvailable( boolean available );
}
