package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import javax.annotation.Nonnull;

public interface ElViService extends LifeService {
    String SERVICE_NAME = "ElViService";

    /**
     * Declared never to return null.
     */
    @Nonnull
    ElViUserInformationState determineUserConnectionStatusByPhysicianExId(@Nonnull String physicianExId);
}
