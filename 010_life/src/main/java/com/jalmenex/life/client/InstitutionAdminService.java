/*
 * Reads and updates an institution's InstitutionConfig, with one read variant including the shared
 * calendar. Every argument and result is @Nonnull.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.participant.dto.InstitutionConfig;

import javax.annotation.Nonnull;

public interface InstitutionAdminService extends LifeService {
    String SERVICE_NAME = InstitutionAdminService.class.getSimpleName();

    @Nonnull
    InstitutionConfig getInstitutionConfig(@Nonnull String institutionId);

    @Nonnull
    InstitutionConfig getInstitutionConfigWithSharedCalendar(@Nonnull String institutionId);

    @Nonnull
    InstitutionConfig updateInstitutionConfig(@Nonnull String institutionId, @Nonnull InstitutionConfig institutionConfig);
}
