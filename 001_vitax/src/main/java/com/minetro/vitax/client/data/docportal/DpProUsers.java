/*
 * Request entity of kind HostActionType.ProUsers whose two flags decide which pro users go into an
 * outgoing list. createProUserList walks the given users and keeps those that addMyActiveProUser
 * accepts for the institution. For each kept user, DpProUser.createDpProUser appends its
 * objectstate objects to one shared result list. By default this leaves out users with account
 * type AIS and users who are rejected or deactivated in the institution.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserType;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpProUsers extends DocPortalEntity {

    private static final Logger log = LoggerFactory.getLogger(DpProUsers.class);

    public DpProUsers() throws ClientException {
        super(HostActionType.ProUsers);
    }

    public DpProUsers(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ProUsers);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    @DpName
    private boolean includeAisProUser = false;

    @DpName
    private boolean includeNonActiveProUser = false;

    /**
     * Returns an empty list for a null or empty collection. Each kept user adds its user object
     * and then its employee object, in the iteration order of proUsers.
     */
    public List<ObjectstateObject> createProUserList(final DocPortalEntity orderObject,
                                                     final Collection<ProUser> proUsers,
                                                     final String institutionUid) {
        final List<ObjectstateObject> results = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(proUsers)) {
            for (final ProUser proUser : proUsers) {
                if (this.addMyActiveProUser(proUser, institutionUid)) {
                    DpProUser.createDpProUser(orderObject,
                                              institutionUid,
                                              proUser,
                                              results);
                }
            }
        }
        return results;
    }


    /**
     * A null account type passes the first check, because only ProUserType.AIS is filtered.
     * Institution entries are scanned in order, and the first acceptable entry for the institution
     * decides.
     */
    private boolean addMyActiveProUser(final ProUser user, final String institutionUid) {
        if (user.getAccountType() != ProUserType.AIS || this.isIncludeAisProUser()) {
            if (CollectionUtils.isNotEmpty(user.getProUserInstitutionData())) {
                for (final ProUserInstitutionData proUserInstitutionData : user.getProUserInstitutionData()) {
                    if (StringUtils.equalsIgnoreCase(institutionUid, proUserInstitutionData.getInstitutionId())) {
                        if (proUserInstitutionData.getStatus() == ProUserInstitutionStatus.REJECTED
                                || proUserInstitutionData.getStatus() == ProUserInstitutionStatus.DEACTIVATED) {
                            if (!this.isIncludeNonActiveProUser()) {
                                log.trace("ProUser with Id {} is not active in institution {}.",
                                          user.getId(),
                                          institutionUid);
                                // Moves on to the next entry, so a later entry for the same
                                // institution with another status can still accept the user.
                                // Entries [DEACTIVATED, some other status] return true, while
                                // [DEACTIVATED] alone returns false.
                                continue;
                            }
                        }
                        return true;
                    }
                }
            } else {
                // Users without institution data are rejected and only logged at debug level.
                log.debug("ProUser with Id {} contains no ProUserInstitutionData!?", user.getId());
            }
        }
        return false;
    }

    public boolean isIncludeAisProUser() {
        return this.includeAisProUser;
    }

    public void setIncludeAisProUser(final boolean includeAisProUser) {
        this.includeAisProUser = includeAisProUser;
    }

    public boolean isIncludeNonActiveProUser() {
        return this.includeNonActiveProUser;
    }

    public void setIncludeNonActiveProUser(final boolean includeNonActiveProUser) {
        this.includeNonActiveProUser = includeNonActiveProUser;
    }

}
