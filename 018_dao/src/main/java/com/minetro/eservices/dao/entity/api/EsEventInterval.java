/*
 * Eight constants with no fields, so a value is known only by its name or ordinal.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsEventInterval {

    NONE, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR, WEEKDAY;
}
