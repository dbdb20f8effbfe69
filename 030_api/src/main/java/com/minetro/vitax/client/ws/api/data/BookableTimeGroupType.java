/*
 * Grouping period of bookable times: either daily or weekly.
 */
package com.minetro.vitax.client.ws.api.data;

public enum BookableTimeGroupType {
    
    DAILY,
    WEEKLY
    
}
