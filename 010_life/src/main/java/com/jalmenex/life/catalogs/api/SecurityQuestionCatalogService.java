package com.jalmenex.life.catalogs.api;

import com.jalmenex.life.catalogs.dto.SecurityQuestion;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote catalog of the security questions a user may choose from.
 */
public interface SecurityQuestionCatalogService {

    @Nonnull
    Collection<SecurityQuestion> getAllEntries();
}
