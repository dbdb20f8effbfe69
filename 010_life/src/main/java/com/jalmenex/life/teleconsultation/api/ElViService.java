/*
 * Contract for video consultation accounts: query an account's connection state by a physician's
 * external id, or create an account, with neither method returning null.
 */
package com.jalmenex.life.teleconsultation.api;

import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import javax.annotation.Nonnull;

/**
 * Remote video consultation (ElVi) accounts.
 */
public interface ElViService {

    /**
     * Results are reported with the same ElViUserInformationState values that createUser puts into
     * its response.
     */
    @Nonnull
    ElViUserInformationState checkUserConnectionStatusForPhysicianExId(@Nonnull String physicianExId);

    @Nonnull
    ElViCreateUserResponse createUser(@Nonnull ElViCreateUserRequest request);
}
