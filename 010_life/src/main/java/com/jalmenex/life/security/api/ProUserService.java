package com.jalmenex.life.security.api;

import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionData;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.exceptions.AuthenticationException;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote management of pro users (persons working for institutions).
 */
public interface ProUserService {

    /**
     * @param proUserId the pro user, or null for the logged-in one
     * @param withInactive whether deactivated institution data is included (null: the server's default)
     */
    @Nonnull
    ProUser getProUserById(@Nullable String proUserId, @Nullable Boolean withInactive);

    /** @param remoteSoftwareKeyCredential the credential of the institution key the pro user gets, or null */
    @Nonnull
    ProUser createProUser(@Nonnull ProUser proUser, @Nullable Credential remoteSoftwareKeyCredential);

    @Nullable
    ProUser findAisProUserOfInstitution();

    @Nullable
    ProUserInstitutionData findInstitutionDataByProUserInstitution(@Nonnull String institutionId, @Nonnull String proUserId, @Nullable ProUserInstitutionStatus status);

    @Nonnull
    Collection<ProUser> findProUsersOfInstitution(@Nonnull String institutionId, @Nullable ProUserInstitutionStatus status, @Nullable ListPage page);

    void changePassword(@Nonnull AuthToken signedToken, @Nonnull ProUser proUser) throws AuthenticationException;

    void resetProUserPassword(@Nonnull ProUser proUser, @Nonnull ProUserInstitutionData institutionData);

    @Nonnull
    ProUser updateProUserProfile(@Nonnull ProUser proUser);

    void updateRoles(@Nonnull String proUserId, @Nonnull Collection<ProUserRole> roles);

    boolean proUserNameExists(@Nonnull String userName);

    boolean proUserEmailExists(@Nonnull String email);

    void deleteProUserInstitutionData(@Nonnull String proUserId);
}
