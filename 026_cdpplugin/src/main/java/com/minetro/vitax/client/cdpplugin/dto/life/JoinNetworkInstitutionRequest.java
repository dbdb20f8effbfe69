/*
 * Holds ten values on top of the institution uid kept by LifeBaseRequest: a Practice object, net
 * and feature ids, a Boolean flag for returning the institution key, a mode, an activation code,
 * three dir fields and the institution key itself. The uid goes to the base class through super,
 * and every other argument is stored unchanged, with no defaults or checks, so any of them can be
 * null.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

@SuppressWarnings({ "unused" })
public class JoinNetworkInstitutionRequest extends LifeBaseRequest {

    private final Practice practice;
    private final String netId;
    private final String featureId;
    // This is a Boolean wrapper; isReturnInstitutionKey can return null, and unboxing that null
    // throws NullPointerException.
    private final Boolean returnInstitutionKey;
    private final String mode;
    private final String activationCode;
    private final String dirDiscriminator;
    private final String dirIdType;
    private final String dirId;
    private final String institutionKey;


    // The fifth argument, the return-key flag, gets false; the other ten get null, including the
    // uid handed to LifeBaseRequest.
    @SuppressWarnings("unused")
    private JoinNetworkInstitutionRequest() {
        this(null, null, null, null, false, null, null, null, null, null, null);
    }


    public JoinNetworkInstitutionRequest(String vxInstitutionUid,
                                         Practice practice,
                                         String netId,
                                         String featureId,
                                         Boolean returnInstitutionKey,
                                         String mode,
                                         String activationCode,
                                         String dirDiscriminator,
                                         String dirIdType,
                                         String dirId,
                                         String institutionKey) {

        // The super call must come first in a Java constructor, so the uid is set before any field
        // of this class.
        super(vxInstitutionUid);
        this.practice = practice;
        this.netId = netId;
        this.featureId = featureId;
        this.returnInstitutionKey = returnInstitutionKey;
        this.mode = mode;
        this.activationCode = activationCode;
        this.dirDiscriminator = dirDiscriminator;
        this.dirIdType = dirIdType;
        this.dirId = dirId;
        this.institutionKey = institutionKey;
    }


    public Practice getPractice() {
        return practice;
    }


    public String getNetId() {
        return netId;
    }


    public String getFeatureId() {
        return featureId;
    }


    public Boolean isReturnInstitutionKey() {
        return returnInstitutionKey;
    }


    public String getMode() {
        return mode;
    }


    public String getActivationCode() {
        return activationCode;
    }


    public String getDirDiscriminator() {
        return dirDiscriminator;
    }


    public String getDirIdType() {
        return dirIdType;
    }


    public String getDirId() {
        return dirId;
    }


    public String getInstitutionKey() {
        return institutionKey;
    }


    // practice prints through Practice's own toString. The text then nests the LifeBaseRequest
    // string, which in turn nests LifeObject's.
    @Override
    public String toString() {
        return "JoinNetworkInstitutionRequest [practice=" + practice + ", netId=" + netId + ", featureId=" + featureId
               + ", returnInstitutionKey=" + returnInstitutionKey + ", mode=" + mode + ", activationCode=" + activationCode
               + ", dirDiscriminator=" + dirDiscriminator + ", dirIdType=" + dirIdType + ", dirId=" + dirId + ", institutionKey="
               + institutionKey + ", super.toString()=" + super.toString() + "]";
    }
}
