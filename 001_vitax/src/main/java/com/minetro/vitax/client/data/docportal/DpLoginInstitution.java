/*
 * Holds the institution uid and key for the LoginInstitution host action, built empty or from an
 * ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpLoginInstitution extends DocPortalEntity {
	private static final long serialVersionUID = 5553697799111765386L;

	public void setInstitutionKey(String institutionKey) {
		this.institutionKey = institutionKey;
	}

	public String getInstitutionKey() {
		return institutionKey;
	}

	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}

	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * Unlike most sibling classes, this constructor declares no ClientException because nothing is
	 * read.
	 */
	public DpLoginInstitution() {
		super(HostActionType.LoginInstitution);
	}
	
    public DpLoginInstitution(ObjectstateObject order) throws ClientException {
    	super(HostActionType.LoginInstitution);
		// Only a non-null order is read; otherwise both fields stay null.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

    /**
     * Both fields share the isHostaction = false flag.
     */
    @DpName(isHostaction = false)
    private String vxInstitutionUid;
	@DpName(isHostaction = false)
	private String institutionKey;
}
