/*
 * Contract for a weekly time frame: a day of week, Joda-Time from and until times, and a duration
 * and an offset. All the numbers are boxed Integers, so each may be null.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

import org.joda.time.LocalTime;

public interface IEsTimeFrameDpo extends IEsEntityRelatedDpo
{
	public Integer getDayOfWeek();
	public LocalTime getFrom();
	public Integer getTimeDuration();
	public Integer getTimeOffset();
	public LocalTime getUntil();

	public void setDayOfWeek(Integer dayOfWeek);
	public void setFrom(LocalTime from);
	public void setTimeDuration(Integer timeDuration);
	public void setTimeOffset(Integer timeOffset);
	public void setUntil(LocalTime until);
}
