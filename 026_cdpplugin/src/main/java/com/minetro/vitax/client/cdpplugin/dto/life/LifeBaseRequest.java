/*
 * Base for request types that carry an institution uid. Subclasses pass the uid to the public
 * constructor through super and inherit the getter.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public class LifeBaseRequest extends LifeObject {

    private final String vxInstitutionUid;


    /**
     * Leaves the uid null.
     */
    @SuppressWarnings("unused")
    private LifeBaseRequest() {
        this(null);
    }


    public LifeBaseRequest(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }


    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }


    @Override
    public String toString() {
        return "LifeBaseRequest [vxInstitutionUid=" + vxInstitutionUid + ", super.toString()=" + super.toString() + "]";
    }
}
