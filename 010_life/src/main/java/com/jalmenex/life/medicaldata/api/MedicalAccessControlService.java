package com.jalmenex.life.medicaldata.api;

/**
 * Remote MedicalAccessControlService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface MedicalAccessControlService {
}
