package com.jalmenex.life.auditlog.api;

import com.jalmenex.life.auditlog.dto.ClientError;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote log of errors of clients.
 */
public interface ClientLogService {

    void logErrors(@Nonnull Collection<ClientError> errors);
}
