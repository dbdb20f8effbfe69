package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * The ActivateInstitution host action. It also serves as the reply payload of
 * DpActivateInstitutionCfReply.
 */
public class DpActivateInstitution extends DocPortalEntity {
	
	private static final long serialVersionUID = 5369651738541520484L;

	@DpName(isHostaction = false)
	private String activationCode;
	@DpName(isHostaction = false)
	private String vxInstitutionUid;
	/**
	 * Marked as the parent id, with parent name "Practice".
	 */
	@DpName(isParentId = true, parentName = "Practice", isHostaction = false)
	private String practiceId;						
					
	/**
	 * This is the only field here marked isObjectstate = false. The others carry just isHostaction
	 * = false.
	 */
	@DpName(isObjectstate = false)
	private boolean activated;

	public DpActivateInstitution()
	{
	    super(HostActionType.ActivateInstitution);
	}

    public DpActivateInstitution(ObjectstateObject object) throws ClientException
    {
        super(HostActionType.ActivateInstitution);
        // A null object leaves only the host action type set. Otherwise fields come from the
        // object and may throw ClientException.
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

	/**
	 * @param activationCode the activationCode to set
	 */
	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
	/**
	 * @return the activationCode
	 */
	public String getActivationCode() {
		return activationCode;
	}

	/**
	 * @param vxInstitutionUid the vxInstitutionUid to set
	 */
	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}
	/**
	 * @return the vxInstitutionUid
	 */
	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * @param practiceId the practiceId to set
	 */
	public void setPracticeId(String practiceId) {
		this.practiceId = practiceId;
	}
	/**
	 * @return the practiceId
	 */
	public String getPracticeId() {
		return practiceId;
	}

	/**
	 * @param activated the activated to set
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	/**
	 * @return the activated
	 */
	public boolean isActivated() {
		return activated;
	}
}
