package com.jalmenex.life.core;

/**
 * Common base of the client-side service facades. Each facade names itself, so the shell and the
 * logs can tell them apart.
 */
public interface LifeService {

    String getServiceName();
}
