package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the platform's pro users (Security ProUserService, ProUserRoleService; the pro-user
 * methods of AccountService in SecurityStandIn use it): the persons working for institutions, with
 * their data per institution (status, roles). A practice (the logged-in session's participant) sees
 * and changes only pro users that have data of its own; user names and e-mail addresses are unique
 * on the whole platform. The default roles are the platform's own; an institution's roles are those
 * its pro users hold beyond them.
 */
class ProUserStandIn {

    static final ProUserRole ADMIN = role("admin", "Administrator");
    static final ProUserRole ASSISTANT = role("assistant", "Assistant");

    /** All pro users by id. */
    private final Map<String, ProUser> proUsers = new ConcurrentHashMap<>();

    private static ProUserRole role(String id, String name) {
        ProUserRole role = new ProUserRole();
        role.setId(id);
        role.setName(name);
        return role;
    }

    private static String practice() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    /** The data of the pro user for the institution, or null. */
    private static ProUserInstitutionData dataOf(ProUser proUser, String institutionId) {
        for (ProUserInstitutionData data : proUser.getProUserInstitutionData()) {
            if (institutionId.equals(data.getInstitutionId())) {
                return data;
            }
        }
        return null;
    }

    /** The pro user with the id, or null. */
    ProUser find(String proUserId) {
        return proUserId != null ? proUsers.get(proUserId) : null;
    }

    /** The pro user as the session's practice may see it: one with data of the practice. */
    ProUser own(String proUserId) {
        ProUser proUser = proUserId != null ? proUsers.get(proUserId) : null;
        if (proUser == null || dataOf(proUser, practice()) == null) {
            throw new ElementNotFoundException("No pro user " + proUserId + " of this institution");
        }
        return proUser;
    }

    /** Stores a new pro user whose name and e-mail address are not yet taken. */
    synchronized ProUser add(ProUser proUser) {
        if (proUserNameExists(proUser.getUserName()) || proUserEmailExists(proUser.getEmail())) {
            throw new BadArgumentException("User name or e-mail address already taken");
        }
        proUser.setId(UUID.randomUUID().toString());
        if (proUser.getProUserInstitutionData() == null) {
            proUser.setProUserInstitutionData(new ArrayList<>());
        }
        proUsers.put(proUser.getId(), proUser);
        return proUser;
    }

    /** Adds or replaces the pro user's data for the data's institution (the practice's when none is named). */
    synchronized ProUser putData(ProUser proUser, ProUserInstitutionData data, ProUserInstitutionStatus status) {
        if (data.getInstitutionId() == null) {
            data.setInstitutionId(practice());
        }
        ProUserInstitutionData old = dataOf(proUser, data.getInstitutionId());
        if (old != null) {
            proUser.getProUserInstitutionData().remove(old);
            data.setId(old.getId());
        } else if (data.getId() == null) {
            data.setId(UUID.randomUUID().toString());
        }
        if (status != null) {
            data.setStatus(status);
        }
        proUser.getProUserInstitutionData().add(data);
        return proUser;
    }

    /** Sets the status of the session practice's data of the pro user. */
    synchronized ProUser setStatus(String proUserId, ProUserInstitutionStatus status) {
        ProUser proUser = own(proUserId);
        dataOf(proUser, practice()).setStatus(status);
        return proUser;
    }

    /** The pro user whose data has this id, as the session's practice may see it. */
    ProUser ownerOfData(ProUserInstitutionData data) {
        for (ProUser proUser : proUsers.values()) {
            for (ProUserInstitutionData own : proUser.getProUserInstitutionData()) {
                if (own.getId() != null && own.getId().equals(data.getId()) && practice().equals(own.getInstitutionId())) {
                    return proUser;
                }
            }
        }
        throw new ElementNotFoundException("No pro user data " + data.getId() + " of this institution");
    }

    /** The pro users with data of the institution (only the session's practice), optionally in the status. */
    Collection<ProUser> ofInstitution(String institutionId, ProUserInstitutionStatus status, ListPage page) {
        List<ProUser> result = new ArrayList<>();
        if (!practice().equals(institutionId)) {
            return result;
        }
        for (ProUser proUser : proUsers.values()) {
            ProUserInstitutionData data = dataOf(proUser, institutionId);
            if (data != null && (status == null || status == data.getStatus())) {
                result.add(proUser);
            }
        }
        if (page != null && page.getMax() > 0) {
            return result.subList(Math.min(page.getFirst(), result.size()), Math.min(page.getFirst() + page.getMax(), result.size()));
        }
        return result;
    }

    // region ProUserService

    public ProUser getProUserById(String proUserId, Boolean withInactive) {
        if (proUserId == null) {
            throw new ElementNotFoundException("The session is an institution's, not a pro user's");
        }
        return own(proUserId);
    }

    public ProUser createProUser(ProUser proUser, Credential remoteSoftwareKeyCredential) {
        List<ProUserInstitutionData> given = proUser.getProUserInstitutionData() != null
                ? new ArrayList<>(proUser.getProUserInstitutionData()) : new ArrayList<>();
        proUser.setProUserInstitutionData(new ArrayList<>());
        add(proUser);
        if (given.isEmpty()) {
            given.add(new ProUserInstitutionData());
        }
        for (ProUserInstitutionData data : given) {
            data.setId(null);
            putData(proUser, data, data.getStatus() != null ? null : ProUserInstitutionStatus.PENDING);
        }
        return proUser;
    }

    public ProUser findAisProUserOfInstitution() {
        for (ProUser proUser : ofInstitution(practice(), null, null)) {
            if (proUser.getAccountType() == ProUserType.AIS) {
                return proUser;
            }
        }
        return null;
    }

    public ProUserInstitutionData findInstitutionDataByProUserInstitution(String institutionId, String proUserId,
            ProUserInstitutionStatus status) {
        ProUserInstitutionData data = practice().equals(institutionId) ? dataOf(own(proUserId), institutionId) : null;
        return data != null && (status == null || status == data.getStatus()) ? data : null;
    }

    public Collection<ProUser> findProUsersOfInstitution(String institutionId, ProUserInstitutionStatus status, ListPage page) {
        return ofInstitution(institutionId, status, page);
    }

    public void changePassword(AuthToken signedToken, ProUser proUser) {
        ProUser stored = own(proUser.getId());
        stored.setKeyDerivation(proUser.getKeyDerivation());
        stored.setKeyDerivationSecret(proUser.getKeyDerivationSecret());
        stored.setKeyDerivationSecretFormat(proUser.getKeyDerivationSecretFormat());
        stored.setSalt(proUser.getSalt());
        stored.setIterations(proUser.getIterations());
        stored.setAuthenticationKey(proUser.getAuthenticationKey());
        stored.setPublicKey(proUser.getPublicKey());
        stored.setPublicKeyFormat(proUser.getPublicKeyFormat());
        stored.setMustChangePassword(false);
    }

    public void resetProUserPassword(ProUser proUser, ProUserInstitutionData institutionData) {
        setStatus(proUser.getId(), ProUserInstitutionStatus.PASSWORD_RESET);
        own(proUser.getId()).setMustChangePassword(true);
    }

    public synchronized ProUser updateProUserProfile(ProUser proUser) {
        ProUser stored = own(proUser.getId());
        for (ProUser other : proUsers.values()) {
            if (other != stored && (equal(other.getUserName(), proUser.getUserName()) || equal(other.getEmail(), proUser.getEmail()))) {
                throw new BadArgumentException("User name or e-mail address already taken");
            }
        }
        stored.setUserName(proUser.getUserName());
        stored.setEmail(proUser.getEmail());
        stored.setFirstName(proUser.getFirstName());
        stored.setLastName(proUser.getLastName());
        stored.setLanrs(proUser.getLanrs());
        if (proUser.getAccountType() != null) {
            stored.setAccountType(proUser.getAccountType());
        }
        return stored;
    }

    public void updateRoles(String proUserId, Collection<ProUserRole> roles) {
        dataOf(own(proUserId), practice()).setRoles(new ArrayList<>(roles));
    }

    private static boolean equal(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    public boolean proUserNameExists(String userName) {
        return proUsers.values().stream().anyMatch(p -> equal(p.getUserName(), userName));
    }

    public boolean proUserEmailExists(String email) {
        return proUsers.values().stream().anyMatch(p -> equal(p.getEmail(), email));
    }

    public synchronized void deleteProUserInstitutionData(String proUserId) {
        ProUser proUser = own(proUserId);
        proUser.getProUserInstitutionData().remove(dataOf(proUser, practice()));
    }

    // endregion

    // region ProUserRoleService

    public ProUserRole getDefaultAdminRole() {
        return ADMIN;
    }

    public Collection<ProUserRole> getDefaultRoles() {
        return List.of(ADMIN, ASSISTANT);
    }

    public Collection<ProUserRole> findRolesForInstitution(String institutionId) {
        Map<String, ProUserRole> roles = new java.util.LinkedHashMap<>();
        for (ProUser proUser : ofInstitution(institutionId, null, null)) {
            Collection<ProUserRole> held = dataOf(proUser, institutionId).getRoles();
            for (ProUserRole role : held != null ? held : List.<ProUserRole>of()) {
                if (!ADMIN.getId().equals(role.getId()) && !ASSISTANT.getId().equals(role.getId())) {
                    roles.put(role.getId(), role);
                }
            }
        }
        return new ArrayList<>(roles.values());
    }

    // endregion
}
