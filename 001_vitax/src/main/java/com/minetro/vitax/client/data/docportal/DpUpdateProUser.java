/*
 * Describes an UpdateProUser host action: the id of the pro user to change, an optional new user
 * name and password, a nested DpProUser and a skipNotification flag. It is filled by setters or,
 * for a non-null order, by the inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpUpdateProUser extends DocPortalEntity {

    private static final long serialVersionUID = 2436070739258364348L;

    public DpUpdateProUser() throws ClientException {
        super(HostActionType.UpdateProUser);
    }

    public DpUpdateProUser(final ObjectstateObject order) throws ClientException {
        super(HostActionType.UpdateProUser);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Marked isObjectstate = false, while the other annotated fields here are marked isHostaction
     * = false.
     */
    @DpName(isObjectstate = false)
    private String proUserId;
    @DpName(isHostaction = false)
    private String newUserName;
    @DpName(isHostaction = false)
    private String newPassword;
    /**
     * Annotated under the name proUser with element type DpProUser, although it holds a single
     * object rather than a list.
     */
    @DpName(name = "proUser", elementType = DpProUser.class, isHostaction = false)
    private DpProUser proUser;
    /**
     * Carries no DpName annotation and defaults to false.
     */
    private boolean skipNotification = false;

    public String getProUserId() {
        return proUserId;
    }

    public void setProUserId(final String proUserId) {
        this.proUserId = proUserId;
    }

    public DpProUser getProUser() {
        return proUser;
    }

    public void setProUser(final DpProUser proUser) {
        this.proUser = proUser;
    }

    public boolean isSkipNotification() {
        return skipNotification;
    }

    public void setSkipNotification(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

}
