/*
 * Presents a smoking episode through IMdmRecord by turning its coded value into a SmokingStatus
 * and combining it with the daily cigarette count, the start/end period and the comment. The short
 * description joins the parts that are present with "; " and puts the comment on its own line. The
 * detail map stores each part under its own label. Both methods format dates with the same
 * two-digit day.month.year pattern under the default locale, not the locale argument.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.behaviour.SmokingEpisode;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.medical.DoseUnit;
import com.minetro.vitax.medical.SmokingStatus;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmokingEpisodeRecord extends SmokingEpisode implements IMdmRecord {
  private static final long serialVersionUID = 7136694043713476381L;

  private final Logger log = LoggerFactory.getLogger(SmokingEpisodeRecord.class);

  @Override
  public String getObjectType() {
    return MedicalContentType.SMOKING_EPISODE.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder b = new StringBuilder();
    if (this.getCode() != null) {
      try {
        // Any exception from this lookup, including a code that names no SmokingStatus constant,
        // is logged and leaves the status out, so the summary still carries the remaining parts.
        SmokingStatus status = SmokingStatus.valueOf(this.getCode().getCode());
        b.append(status.getLocalizedName(locale));

      } catch (Exception exn) {
        log.warn("Unknown diagnosis status {}", this.getCode().getCode());
      }
    }

    if (this.getCigarettesPerDay() != null) {
      // Each part after the first is preceded by "; ", so separators appear only between parts
      // that are present.
      if (b.length() > 0) {
        b.append("; ");
      }

      UnitValue unitValue = this.getCigarettesPerDay();
      if (MdmUtils.hasValue(unitValue.getValue())) {
        b.append(unitValue.getValue().toString());
      } else {
        b.append(unitValue.getValueText());
      }
      
      // The per-day unit from DoseUnit is always appended after the count, whatever unit the
      // UnitValue holds. Example: a count of 10 gives "10 " followed by that unit.
      b.append(" ").append(DoseUnit.COMMON_PER_DAY);

    }

    if (this.getStartDate() != null || this.getEndDate() != null) {
      if (b.length() > 0) {
        b.append("; ");
      }

      DateTimeFormatter dateTimeFormatter =
          DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());

      // With both dates the period reads COMMON_SINCE, the start, " - ", then the end. With only a
      // start it is the bare start date. With only an end it reads COMMON_UNTIL and the end date.
      if (this.getStartDate() != null) {
        if (this.getEndDate() != null) {
          b.append(MedicalLabel.COMMON_SINCE).append(" ");
        }

        b.append(dateTimeFormatter.print(this.getStartDate()));
      }

      if (this.getEndDate() != null) {
        if (this.getStartDate() != null) {
          b.append(" - ");
        } else {
          b.append(MedicalLabel.COMMON_UNTIL).append(" ");
        }
        b.append(dateTimeFormatter.print(this.getEndDate()));
      }
    }

    if (StringUtils.isNotEmpty(this.getComment())) {
      if (b.length() > 0) {
        b.append("\n");
      }
      b.append(this.getComment());
    }

    return b.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);

    // A null code value is skipped here instead of being passed to valueOf. An unknown value
    // raises IllegalArgumentException, and the raw code string is stored instead, so a present
    // status is never dropped from the details.
    if (this.getCode() != null && this.getCode().getCode() != null) {
      try {
        details.put(MedicalLabel.DIAGNOSIS_STATUS,
            SmokingStatus.valueOf(this.getCode().getCode()));
      } catch (IllegalArgumentException exn) {
        // Fall-through if unknown status is supplied
        details.put(MedicalLabel.DIAGNOSIS_STATUS, this.getCode().getCode());
      }
    }

    // As in the summary, the numeric count is preferred over the text value. A missing UnitValue
    // stores null under this label.
    details.put(MedicalLabel.CIGARETTES_PER_DAY,
        this.getCigarettesPerDay() == null ? null
            : (MdmUtils.hasValue(this.getCigarettesPerDay().getValue()) 
            ? this.getCigarettesPerDay().getValue()
                : this.getCigarettesPerDay().getValueText()));

    DateTimeFormatter dateTimeFormatter =
        DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());

    details.put(MedicalLabel.COMMON_SINCE, this.getStartDate() != null
        ? dateTimeFormatter.print(this.getStartDate()) : null);
    details.put(MedicalLabel.COMMON_UNTIL,
        this.getEndDate() != null ? dateTimeFormatter.print(this.getEndDate()) : null);
    // The comment label is added only for a non-empty comment, unlike the date labels, which are
    // put even when null.
    if (!StringTools.isEmpty(this.getComment())) {
      details.put(MedicalLabel.COMMON_COMMENT, this.getComment());
    }

    return details;
  }

  @Override
  public DateTime getValueDate() {
    return this.getDate();
  }
}
