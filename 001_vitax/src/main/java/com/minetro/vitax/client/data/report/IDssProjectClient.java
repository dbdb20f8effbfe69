/*
 * Getter-only contract for a project's identifying and module data, which DssProjectReportData
 * forwards method by method.
 */
package com.minetro.vitax.client.data.report;

public interface IDssProjectClient {

    String getUid();
    String getName();
    String getProvider();
    String getModuleId();
    String getNetId();
    String getDisplayName();
    String getModuleProvider();
    String getRefManager();
    String getServer();


}
