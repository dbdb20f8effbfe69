package com.jalmenex.life.common.api;

import java.util.List;
import java.util.Map;

/**
 * Tells the service locator how a backend module handles transactions.
 */
public interface ModuleInformationService {
    boolean supportsXA();

    /**
     * Methods that must run without an XA transaction, by service name.
     */
    Map<String, List<String>> getNonXaMethods();
}
