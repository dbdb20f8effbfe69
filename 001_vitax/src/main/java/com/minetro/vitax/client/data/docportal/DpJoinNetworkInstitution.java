/*
 * Holds the values of a JoinNetwork host action for an institution, built either empty or from an
 * ObjectstateObject that is handed on to the DpJoinNetwork superclass. Each field is reached
 * through a plain getter and setter pair. Each field also carries a DpName annotation whose flags
 * put it in one of two groups, isHostaction = false or isObjectstate = false. practiceId is
 * additionally marked as the parent id of a Practice.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpJoinNetworkInstitution extends DpJoinNetwork {
	private static final long serialVersionUID = 2646787349316088033L;

	/**
	 * Passes a null order, so the object starts with every field unset: returnInstitutionKey is
	 * false and the rest are null.
	 */
	public DpJoinNetworkInstitution() throws ClientException {
        super(HostActionType.JoinNetwork, null);
    }

    /**
     * Hands the order to the superclass constructor rather than reading it here. Any value that
     * constructor writes into the fields below is kept only because they have no initializers; an
     * initializer would run after super(...) returns and replace it.
     */
    public DpJoinNetworkInstitution(ObjectstateObject order) throws ClientException {
        super(HostActionType.JoinNetwork, order);
    }

    public void setVxInstitutionUid(String institutionUid) {
    	this.vxInstitutionUid = institutionUid;
	}

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	public void setVxInstitutionNumber(String institutionNumber) {
        this.vxInstitutionNumber = institutionNumber;
    }

	public String getVxInstitutionNumber() {
        return vxInstitutionNumber;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getPracticeId() {
        return practiceId;
    }

    /**
     * The field is a primitive, so an object that was never given a value reports false rather
     * than null.
     */
    public void setReturnInstitutionKey(boolean returnInstitutionKey) {
        this.returnInstitutionKey = returnInstitutionKey;
    }

    public boolean isReturnInstitutionKey() {
        return returnInstitutionKey;
    }

    public void setInstitutionKey(String institutionKey) {
        this.institutionKey = institutionKey;
    }

    public String getInstitutionKey() {
        return institutionKey;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirDiscriminator() {
        return dirDiscriminator;
    }

    public void setDirDiscriminator(String dirDiscriminator) {
        this.dirDiscriminator = dirDiscriminator;
    }

    public String getDirIdType() {
        return dirIdType;
    }

    public void setDirIdType(String dirIdType) {
        this.dirIdType = dirIdType;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getBackgroundTaskId() {
        return backgroundTaskId;
    }

    public void setBackgroundTaskId(String backgroundTaskId) {
        this.backgroundTaskId = backgroundTaskId;
    }

    public String getSuperPin() {
        return superPin;
    }

    public void setSuperPin(String superPin) {
        this.superPin = superPin;
    }
	/**
	 * The only field here flagged isParentId, tying the value to a parent named Practice; it also
	 * belongs to the isHostaction = false group.
	 */
	@DpName(isParentId = true, parentName = "Practice", isHostaction = false)
	private String practiceId;
	@DpName(isHostaction = false)
	private boolean returnInstitutionKey;
	@DpName(isHostaction = false)
	private String featureId;
	@DpName(isObjectstate = false)
	private String vxInstitutionUid;
    @DpName(isObjectstate = false)
    private String vxInstitutionNumber;
	@DpName(isObjectstate = false)
	private String institutionKey;
	@DpName(isHostaction = false)
	private String mode;
	@DpName(isHostaction = false)
	private String activationCode;
	@DpName(isHostaction = false)
	private String dirDiscriminator;
	@DpName(isHostaction = false)
	private String dirIdType;
	@DpName(isHostaction = false)
	private String dirId;
	@DpName(isObjectstate = false)
	private String backgroundTaskId;
	@DpName(isObjectstate = false)
	private String superPin;
}
