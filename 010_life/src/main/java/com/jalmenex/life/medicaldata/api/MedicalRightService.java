package com.jalmenex.life.medicaldata.api;

import com.jalmenex.life.common.dto.GrantedRight;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote rights on the medical data of a participant.
 */
public interface MedicalRightService {

    /** The rights the owner has granted to others. */
    @Nonnull
    Collection<GrantedRight> getGrantedRightsByOwner(@Nonnull String ownerId);

    /** Asks the owner to grant the recipient the right of the given type. */
    void requestRight(@Nonnull String ownerId, @Nonnull String recipientId, @Nonnull String rightType);
}
