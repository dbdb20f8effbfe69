package com.minetro.vitax.business.contract;

/**
 *
 * Zuverlässigkeit eines Patienten aus Sicht eines Leistungserbringers
 *
 */
public enum MedicalReliability {
    /**
     * zuverlässig
     */
    RELIABLE,
    /**
     * Vom Vorgänger migriert
     */
    MIGRATED,
    /**
     * nicht zuverlässig
     */
    UNRELIABLE
}
