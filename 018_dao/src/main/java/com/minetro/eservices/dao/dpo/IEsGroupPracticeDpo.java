package com.minetro.eservices.dao.dpo;

import java.util.List;

/**
 * Children are held as ex ID strings, not as DPO references.
 */
@Deprecated
public interface IEsGroupPracticeDpo extends IEsEntityRelatedDpo {

    String getInstitutionUid();

    void setInstitutionUid(String institutionUid);

    /**
     * Gets the ex IDs of all children
     */
    List<String> getChildren();

    /**
     * Sets the ex IDs of all the children
     */
    void setChildren(List<String> children);
}
