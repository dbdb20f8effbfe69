package com.jalmenex.life.analysis.api;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Remote collection of usage statistics of the client installations.
 */
public interface StatisticsService {

    void persistLifeClientStatistics(@Nonnull Map<String, String> statistics);
}
