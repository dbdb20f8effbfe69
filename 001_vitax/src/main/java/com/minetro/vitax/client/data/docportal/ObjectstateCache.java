/*
 * Remembers when each (request key, key part) pair was last recorded, so that a repeat within a
 * validity window (300 seconds by default) can be detected. objectstateRequestRecently both checks
 * and records: the first call for a pair returns false and stores the current time, and later
 * calls return true until the entry expires or deleteObjectstateRequest removes it. The map is
 * static and shared by all instances, while validity belongs to each instance, so a cleanup by one
 * instance removes entries using its own window.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.util.Pair;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectstateCache {

    /**
     * Public methods lock on this map, and the private helpers are reached only from inside that
     * lock.
     */
    private static Map<Pair<DpHostRequestUniqueKey, String>, Calendar> dpObjects = new HashMap<>();
    private int validity = 300; //in seconds

    public boolean objectstateRequestRecently(DpHostRequestUniqueKey objectstateKey, String keyPart) {
        synchronized (dpObjects) {
            // Expired entries are removed before the lookup, so an old entry counts as absent and
            // the request is recorded again.
            cleanUp();
            Pair<DpHostRequestUniqueKey, String> key = new Pair<>(objectstateKey, keyPart);
            if (dpObjects.get(key) == null) {
                addObjectstateRequest(objectstateKey, keyPart);
                return false;
            } else {
                return true;
            }
        }
    }

    private void cleanUp() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, -validity);
        Iterator<Calendar> request = dpObjects.values().iterator();
        while (request.hasNext()) {
            // With validity 300 and the current time 12:10:00, the cutoff is 12:05:00. An entry
            // stored at 12:04:59 is removed, and one stored at 12:05:00 is kept.
            if (request.next().compareTo(now) < 0) {
                request.remove();
            }
        }
    }

    private void addObjectstateRequest(DpHostRequestUniqueKey objectstateKey, String keyPart) {
        cleanUp();
        dpObjects.put(new Pair<>(objectstateKey, keyPart), Calendar.getInstance());
    }

    public void deleteObjectstateRequest(DpHostRequestUniqueKey objectstateKey, String keyPart) {
        synchronized (dpObjects) {
            Pair<DpHostRequestUniqueKey, String> key = new Pair<>(objectstateKey, keyPart);
            // Deleting a pair that is absent does nothing.
            if (dpObjects.get(key) != null) {
                dpObjects.remove(key);
            }
        }
    }

    /**
     * Get the validity of the cache in seconds.
     *
     * @return the validity of the cache in seconds.
     */
    public int getValidity() {
        return validity;
    }

    /**
     * Set the validity of the cache in seconds.
     *
     * @param validity The new validity of the cache in seconds.
     */
    public void setValidity(int validity) {
        this.validity = validity;
    }
}
