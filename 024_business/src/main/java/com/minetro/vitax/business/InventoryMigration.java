/*
 * Translates between network ids and legacy service names in both directions, passing null through
 * as null.
 */
package com.minetro.vitax.business;

import com.minetro.vitax.information.api.NetworkType;

import java.util.UUID;

public class InventoryMigration {

    public static String netid2service(String netId) {
        if (netId == null) {
            return null;
        }
        if (netId.equals(NetworkType.LIFE.getNetId())) {
            return "LIFE";
        }
        if (netId.equals(NetworkType.ESERVICES.getNetId())) {
            return "LIFEESERVICES";
        }
        if (netId.equals(NetworkType.AMK.getNetId())) {
            return "AMK";
        }
        // Unknown net ids map to their upper-cased form; for example, "abc-1" gives "ABC-1".
        return netId.toUpperCase();
    }

    public static String service2netid(String service) {
        if (service == null) {
            return null;
        }
        if (service.equals("LIFE")) {
            return NetworkType.LIFE.getNetId();
        }
        if (service.equals("LIFEESERVICES")) {
            return NetworkType.ESERVICES.getNetId();
        }
        // MYLIFEACCOUNT is recognised only in this direction.
        if (service.equals("MYLIFEACCOUNT")) {
            return NetworkType.MYLIFEACCOUNT.getNetId();
        }
        if (service.equals("AMK")) {
            return NetworkType.AMK.getNetId();
        }
        // Other names are accepted if they parse as a UUID and come back in UUID's canonical
        // lowercase form; otherwise the result is null.
        try {
            return UUID.fromString(service).toString();
        } catch (Exception exn) {
            // leave it null
        }
        return null;
    }
}
