/*
 * Deprecated contract for a specialty entry: a name, an author string, an EsSpecialtyCreator value
 * and a primitive enabled switch.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.entity.api.EsSpecialtyCreator;

@Deprecated
public interface IEsSpecialtyDpo extends IEsEntityRelatedDpo {

    public String getAuthor();

    public String getName();

    public EsSpecialtyCreator getCreator();

    public boolean isEnabled();

    public void setAuthor(String author);

    public void setName(String name);

    public void setCreator(EsSpecialtyCreator creator);

    /**
     * Primitive, so DpoTools.nullFieldsExcept leaves enabled as it is.
     */
    public void setEnabled(boolean enabled);

}
