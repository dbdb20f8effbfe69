package com.jalmenex.life.security.api;

import com.jalmenex.life.security.dto.ProUserRole;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote catalog of pro user roles.
 */
public interface ProUserRoleService {

    /** The role an institution's first (administrating) pro user gets. */
    @Nonnull
    ProUserRole getDefaultAdminRole();

    /** The roles defined by the institution itself. */
    @Nonnull
    Collection<ProUserRole> findRolesForInstitution(@Nonnull String institutionId);

    /** The roles every institution has. */
    @Nonnull
    Collection<ProUserRole> getDefaultRoles();
}
