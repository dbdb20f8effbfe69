/*
 * Entity for checking a pro user's name and password against the host under the VerifyProUserName
 * action. The caller fills userName and password, and usernameExists and loginOk carry the
 * outcome. An entity can start empty or be filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Verification of a pro user's name and password.
 */
public class DpVerifyProUserName extends DocPortalEntity {

    private static final long serialVersionUID = -4779228213691920571L;

    public DpVerifyProUserName() {
        super(HostActionType.VerifyProUserName);
    }

    /**
     * A null order leaves all four fields null. Otherwise fromObjectstateObject copies the values
     * in and may throw ClientException.
     */
    public DpVerifyProUserName(ObjectstateObject order) throws ClientException {
        super(HostActionType.VerifyProUserName);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * The two inputs are flagged isHostaction = false, while the two results below are flagged
     * isObjectstate = false.
     */
    @DpName(isHostaction = false)
    private String userName;

    @DpName(isHostaction = false)
    private String password;

    /**
     * Boolean rather than boolean, so null can mean that no answer was set.
     */
    @DpName(isObjectstate = false)
    private Boolean usernameExists;

    @DpName(isObjectstate = false)
    private Boolean loginOk;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getUsernameExists() {
        return usernameExists;
    }

    public void setUsernameExists(Boolean usernameExists) {
        this.usernameExists = usernameExists;
    }

    public Boolean getLoginOk() {
        return loginOk;
    }

    public void setLoginOk(Boolean loginOk) {
        this.loginOk = loginOk;
    }
}
