package com.minetro.eservices.dao.dpo.admin;

/**
 * A configuration of calendar/slots.
 */
@Deprecated
public interface IEsCalendarConfig
{
}
