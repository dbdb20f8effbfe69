/*
 * Links physicians to ElVi users. A status lookup by physician ex id reports the connection state,
 * and a separate call creates the user.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import javax.annotation.Nonnull;

public interface ElViService extends LifeService {
    String SERVICE_NAME = "ElViService";

    @Nonnull
    ElViUserInformationState determineUserConnectionStatusByPhysicianExId(@Nonnull String physicianExId);

    /** Creates the ElVi user of the physician named in the request (its physicianId). */
    @Nonnull
    ElViCreateUserResponse createElViUser(@Nonnull ElViCreateUserRequest request);
}
