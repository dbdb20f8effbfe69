package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Upload-allowed host action. The id fields carry isHostaction = false, while allowed, errorCode
 * and errorText carry isObjectstate = false.
 */
public class DpUploadAllowed extends DocPortalEntity {

	private static final long serialVersionUID = -5066207685052726231L;
	
	@DpName(isHostaction = false)
	private String vxHcpUid;
	
	@DpName(isHostaction = false)
	private String netId;
	
	@DpName(isHostaction = false)
	private String vxPatientUid;
	
	/**
	 * Mapped under the name "patientId" and marked as the parent id of "Patient", not under its
	 * field name.
	 */
	@DpName(name="patientId", isParentId=true, parentName="Patient", isHostaction = false)
	private String aisPatientNumber;
		
	@DpName(isObjectstate = false)
	private boolean allowed;

	@DpName(isObjectstate = false)
	private Integer errorCode;

	@DpName(isObjectstate = false)
	private String errorText;

	/**
	 * Create an instance of an upload allowed action.
	 * 
	 * @param order The object state object from which all data are taken.
	 * @throws ClientException If errors occur.
	 */
	public DpUploadAllowed(ObjectstateObject order) throws ClientException {
		super(HostActionType.UploadAllowed);
		// A null order leaves every field at its default: allowed false, all others null.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}
    
	public DpUploadAllowed() {
		super(HostActionType.UploadAllowed);
	}
	

	/**
	 * @return the vxHcpUid
	 */
	public String getVxHcpUid() {
		return vxHcpUid;
	}

	/**
	 * @param vxHcpUid the vxHcpUid to set
	 */
	public void setVxHcpUid(String vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	/**
	 * @return the netId
	 */
	public String getNetId() {
		return netId;
	}

	/**
	 * @param netId the netId to set
	 */
	public void setNetId(String netId) {
		this.netId = netId;
	}

	/**
	 * @param vxPatientUid the vxPatientUid to set
	 */
	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	/**
	 * @return the vxPatientUid
	 */
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	/**
	 * @param aisPatientNumber the aisPatientNumber to set
	 */
	public void setAisPatientNumber(String aisPatientNumber) {
		this.aisPatientNumber = aisPatientNumber;
	}	
	
	/**
	 * @return the aisPatientNumber
	 */
	public String getAisPatientNumber() {
		return aisPatientNumber;
	}

	/**
	 * @param allowed the allowed to set
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}	
	
	/**
	 * @return the allowed
	 */
	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * @return the errorText
	 */
	public String getErrorText() {
		return errorText;
	}

	/**
	 * @param errorText the errorText to set
	 */
	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	/**
	 * @return the errorCode
	 */
	public Integer getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
}
