package com.jalmenex.life.practice.api;

/**
 * Remote PracticeGroupService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticeGroupService {
}
