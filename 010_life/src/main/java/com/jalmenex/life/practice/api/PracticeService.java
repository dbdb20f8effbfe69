package com.jalmenex.life.practice.api;

/**
 * Remote PracticeService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticeService {
}
