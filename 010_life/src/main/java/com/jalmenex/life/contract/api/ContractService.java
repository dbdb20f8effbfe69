package com.jalmenex.life.contract.api;

import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Remote contracts: which services a participant has joined.
 */
public interface ContractService {

    @Nonnull
    List<ServiceStatus> getServiceStatusList(@Nonnull String participantId, @Nonnull ParticipantType participantType);
}
