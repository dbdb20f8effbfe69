/*
 * Deprecated pair of a name and a colour, both held as plain strings.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

@Deprecated
public interface IEsColorSchemeDpo extends IEsEntityRelatedDpo
{
	String getName();
	void setName(String name);

	String getColor();
	void setColor(String color);
}
