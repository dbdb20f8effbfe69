/*
 * Holds the data for HostActionType.CreateElViUser: a physician id, a nested DpElViUser, a user
 * id, a status, a username at the vendor and a client API token. The physician id and the nested
 * user carry isHostaction = false, and the other four a plain DpName. An instance is built empty
 * or filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpCreateElViUser extends DocPortalEntity {

    private static final long serialVersionUID = -6435059846559534330L;

    /**
     * The DpName name "physicianIdentifierId" differs from the field name, so the mapped name and
     * the Java name must be changed separately.
     */
    @DpName(name = "physicianIdentifierId", isHostaction = false)
    private String physicianId;

    @DpName(name = "elViUser", elementType = DpElViUser.class, isHostaction = false)
    private DpElViUser elViUser;

    @DpName
    private String userId;

	@DpName
   	private ElViUserStatusType statusType;

	@DpName
    private String usernameAtVendor;

    @DpName
    private String clientAPIToken;

    public DpCreateElViUser() {
        super(HostActionType.CreateElViUser);
    }

    /**
     * A null order leaves every field null.
     */
    public DpCreateElViUser(final ObjectstateObject order) throws ClientException {
        super(HostActionType.CreateElViUser);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(final String physicianId) {
        this.physicianId = physicianId;
    }

    public DpElViUser getElViUser() {
        return elViUser;
    }

    public void setElViUser(final DpElViUser elViUser) {
        this.elViUser = elViUser;
    }

    public String getUsernameAtVendor() {
        return usernameAtVendor;
    }

    public void setUsernameAtVendor(String usernameAtVendor) {
        this.usernameAtVendor = usernameAtVendor;
	}

    public ElViUserStatusType getStatusType() {
        return statusType;
    }

    public void setStatusType(final ElViUserStatusType statusType) {
        this.statusType = statusType;
    }

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

    public String getClientAPIToken() {
        return clientAPIToken;
    }

    public void setClientAPIToken(String clientAPIToken) {
        this.clientAPIToken = clientAPIToken;
    }

}
