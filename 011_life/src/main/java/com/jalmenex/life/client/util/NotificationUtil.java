/*
 * Computes when a reminder should fire by building a date-time from the given date and time and
 * moving it back by a count of units; one overload takes the client's TimeInterval, the other the
 * shared Period with more units.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.data.appointment.TimeInterval;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.shared.cdm.Period;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class NotificationUtil {
  /**
   * This method takes date and time and subtracts the reminder offset from them.
   *
   * @return calculated notification time point
   */
  @Nonnull
  public static DateTime calculateNotificationTime(@Nonnull LocalDate date, @Nonnull LocalTime time,
      @Nonnull TimeInterval reminderTimeUnit, @Nonnull Integer reminderTimeValue) {

    // The date-time starts from now() for its default time zone and chronology, then takes the
    // given date and time with milliseconds set to zero.
    DateTime notificationTime = DateTime.now()
        .withDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth())
        .withTime(time.getHourOfDay(), time.getMinuteOfHour(), time.getSecondOfMinute(), 0);

    // A null unit makes the switch throw NullPointerException, and a null value fails when
    // unboxed; for example, 14:30:15 with HOURS and 2 gives 12:30:15 on the same day.
    switch (reminderTimeUnit) {
    case MINUTES:
      return notificationTime.minusMinutes(reminderTimeValue);
    case HOURS:
      return notificationTime.minusHours(reminderTimeValue);
    case DAYS:
      return notificationTime.minusDays(reminderTimeValue);
    default:
      throw new BadArgumentException("TimeInterval " + reminderTimeUnit + " not supported");
    }
  }

  @Nonnull
  public static DateTime calculateNotificationTime(@Nonnull LocalDate date, @Nonnull LocalTime time,
      @Nonnull Period reminderTimeUnit, @Nonnull Integer reminderTimeValue) {

    DateTime notificationTime = DateTime.now()
        .withDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth())
        .withTime(time.getHourOfDay(), time.getMinuteOfHour(), time.getSecondOfMinute(), 0);

    // NONE returns the event time unchanged and ignores the value.
    switch (reminderTimeUnit) {
    case NONE:
      return notificationTime;
    case MINUTE:
      return notificationTime.minusMinutes(reminderTimeValue);
    case HOUR:
      return notificationTime.minusHours(reminderTimeValue);
    case DAY:
      return notificationTime.minusDays(reminderTimeValue);
    case WEEK:
      return notificationTime.minusWeeks(reminderTimeValue);
    case MONTH:
      // Joda clamps the day, so day 31 minus one month gives the last day of a shorter month.
      return notificationTime.minusMonths(reminderTimeValue);
    case YEAR:
      return notificationTime.minusYears(reminderTimeValue);
    default:
      throw new BadArgumentException("TimeInterval " + reminderTimeUnit + " not supported");
    }
  }
}
