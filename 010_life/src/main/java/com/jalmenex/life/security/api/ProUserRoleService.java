package com.jalmenex.life.security.api;

import com.jalmenex.life.security.dto.ProUserRole;

import javax.annotation.Nonnull;

/**
 * Remote catalog of pro user roles.
 */
public interface ProUserRoleService {

    /** The role an institution's first (administrating) pro user gets. */
    @Nonnull
    ProUserRole getDefaultAdminRole();
}
