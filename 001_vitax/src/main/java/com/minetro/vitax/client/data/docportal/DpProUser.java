/*
 * Carries one pro user as an entity of kind HostActionType.ProUser and converts it both ways
 * between the ProUser DTO and the objectstate form. toProUser builds a ProUser from the held user
 * name, account type, lanr values and employee. toDpProUser fills this entity from a ProUser and
 * keeps only the roles the user holds in one institution. createDpProUser joins these for outgoing
 * data: it fills a fresh entity and emits an objectstate object for the user and one for its
 * employee, nested under the user. Both conversions create the employee on demand.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class DpProUser extends DocPortalEntity {

    private static final long serialVersionUID = -3206867156031558991L;

    @DpName(isObjectstate = false)
    private String proUserId;

    @DpName
    private String userName;

    @DpName(isHostaction = false)
    private String password;

    @DpName
    private String accountType;

    public DpProUser() {
        super(HostActionType.ProUser);
    }

    /**
     * With a null argument the fields keep their defaults, for example an empty lanr list and null
     * roles.
     */
    public DpProUser(final ObjectstateObject order) throws ClientException {
        super(HostActionType.ProUser);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    @DpName(name = "role", elementType = String.class)
    private List<String> roles = null;

    @DpName(isObjectstate = false)
    private Boolean mustChangePassword;

    private List<String> lanr = new ArrayList<>();

    @DpName(name = "employee", elementType = DpEmployee.class)
    private DpEmployee employee;

    /**
     * The account type is upper-cased before ProUserType.valueOf, so "ais" and "AIS" both give
     * ProUserType.AIS. A string with no matching constant makes valueOf throw
     * IllegalArgumentException, and an empty or null string leaves the account type unset.
     */
    public ProUser toProUser() {
        final ProUser user = new ProUser();
        user.setUserName(this.getUserName());
        if (StringUtils.isNotEmpty(this.getAccountType())) {
            user.setAccountType(ProUserType.valueOf(StringUtils.upperCase(this.getAccountType())));
        }
        // The target set is created only when a first value arrives, and being a HashSet it
        // collapses repeats: [A, A, B] becomes {A, B}.
        if (this.getLanr() != null) {
            for (final String lanr : this.getLanr()) {
                if (user.getLanrs() == null) {
                    user.setLanrs(new HashSet<>());
                }
                user.getLanrs().add(lanr);
            }
        }

        // The empty employee is also stored on this entity, so toProUserData always has an object
        // to read from.
        if (this.getEmployee() == null) {
            this.setEmployee(new DpEmployee());
        }
        this.getEmployee().toProUserData(user);
        return user;
    }

    /**
     * Account type is copied only when the ProUser has one, and lanr values are added to the list
     * already held rather than replacing it.
     */
    public void toDpProUser(final ProUser user, final String institutionUid) {
        this.setProUserId(user.getId());
        this.setUserName(user.getUserName());
        if (user.getAccountType() != null) {
            this.setAccountType(user.getAccountType().name());
        }

        if (CollectionUtils.isNotEmpty(user.getLanrs())) {
            if (this.getLanr() == null) {
                this.setLanr(new ArrayList<>());
            }
            this.getLanr().addAll(user.getLanrs());
        }

        this.setRoles(this.determineRoles(user, institutionUid));
        this.setMustChangePassword(user.getMustChangePassword());

        if (this.getEmployee() == null) {
            this.setEmployee(new DpEmployee());
        }
        this.getEmployee().toDpEmployee(user);

    }

    /**
     * Collects the names of the roles the user holds in the given institution.
     */
    private List<String> determineRoles(final ProUser user, final String institutionUid) {
        final List<ProUserRole> proUserRoles = new ArrayList<>();

        // The commons-collections CollectionUtils is written out in full because the imported
        // CollectionUtils is the project's own class. No institution data gives an empty role
        // list, not null.
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(user.getProUserInstitutionData())) {
            for (final ProUserInstitutionData proUserInstitutionData : user.getProUserInstitutionData()) {
                // StringUtils.equalsIgnoreCase treats two nulls as equal, so a null institutionUid
                // matches entries with a null institution id. Several matching entries add their
                // roles in turn, and duplicates are kept.
                if (StringUtils.equalsIgnoreCase(institutionUid, proUserInstitutionData.getInstitutionId())) {
                    proUserRoles.addAll(proUserInstitutionData.getRoles());
                }
            }
        }

        final List<String> results = new ArrayList<>();
        for (final ProUserRole proUserRole : proUserRoles) {
            results.add(proUserRole.getName());
        }
        return results;
    }

    /**
     * Appends to the caller's list instead of returning one. Each object gets a new random UUID as
     * its object id, takes the parent's origin id and carries the action "save".
     */
    public static void createDpProUser(final DocPortalEntity parentObject, final String institutionUid, final ProUser proUser, final List<ObjectstateObject> results) {
        final DpProUser dpProUser = new DpProUser();
        dpProUser.toDpProUser(proUser, institutionUid);

        final String proUserObjectId = UUID.randomUUID().toString();
        final ObjectstateObject dpProUserObject = dpProUser.toObjectstateObject(proUserObjectId, parentObject.getOriginId(), "save");
        // The chain is parent, then user, then employee, and the user object is added before its
        // employee.
        dpProUserObject.setParentObject(parentObject.getObjectName(), parentObject.getObjectId());
        results.add(dpProUserObject);

        if (dpProUser.getEmployee() != null) {
            final ObjectstateObject employeeObject = dpProUser.getEmployee().toObjectstateObject(UUID.randomUUID().toString(),
                                                                                                 parentObject.getOriginId(),
                                                                                                 "save");
            employeeObject.setParentObject(dpProUserObject.getObjectName(), dpProUserObject.getObjectId());
            results.add(employeeObject);
        }
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public List<String> getLanr() {
        return this.lanr;
    }

    public void setLanr(final List<String> lanr) {
        this.lanr = lanr;
    }

    public DpEmployee getEmployee() {
        return this.employee;
    }

    public void setEmployee(final DpEmployee employee) {
        this.employee = employee;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(final String accountType) {
        this.accountType = accountType;
    }

    public List<String> getRoles() {
        return this.roles;
    }

    public void setRoles(final List<String> roles) {
        this.roles = roles;
    }

    public String getProUserId() {
        return this.proUserId;
    }

    public void setProUserId(final String proUserId) {
        this.proUserId = proUserId;
    }

    public Boolean getMustChangePassword() {
        return this.mustChangePassword;
    }

    public void setMustChangePassword(final Boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

}
