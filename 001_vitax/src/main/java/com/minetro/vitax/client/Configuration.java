/*
 * Offers two settings stores: per-workstation strings kept in Java user preferences under the
 * package node of VxClient, and user strings kept in the database and scoped by institution,
 * healthcare professional and patient ids. The preferences node is created lazily on first use and
 * then reused.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.client.data.Settings;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.db.SettingsDao;

import java.util.UUID;
import java.util.prefs.Preferences;

public class Configuration {

    private static Preferences workstationPreferences;

    private static Preferences getWorkstationPreferences() {
        if (workstationPreferences == null) {
            workstationPreferences = Preferences.userNodeForPackage(VxClient.class);
        }
        return workstationPreferences;
    }

    // Workstation settings
    public static String getWorkstationString(String key, String defaultValue) {
        return getWorkstationPreferences().get(key, defaultValue);
    }

    public static void setWorkstationString(String key, String value) {
        getWorkstationPreferences().put(key, value);
    }

    // User settings
    public static String getUserString(String key, String defaultValue, UUID institution, UUID hcp, UUID patient) {
        // A missing database entry falls back to the given default; the stored value itself is
        // returned even if it is null.
        Settings settings = Database.getInstance().getSettingsDao().find(key, institution, hcp, patient);
        if (settings != null) {
            return settings.getValue();
        } else {
            return defaultValue;
        }
    }

    public static void setUserString(String key, String value, UUID institution, UUID hcp, UUID patient) {
        SettingsDao settingsDao = Database.getInstance().getSettingsDao();
        settingsDao.set(key, value, institution, hcp, patient);
    }

}
