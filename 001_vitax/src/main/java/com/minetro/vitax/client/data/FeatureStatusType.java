/*
 * Three-state membership status: unknown, not joined, or joined.
 */
package com.minetro.vitax.client.data;

public enum FeatureStatusType {
    UNKNOWN, NOTJOINED, JOINED;

}
