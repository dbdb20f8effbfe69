/*
 * Holds a referral as a mutable bean and renders it for IMdmRecord callers under the referral
 * content type label. getShortDescription joins the non-empty text fields with "; " and appends a
 * fixed accident marker, while getDetails exposes only diagnosis, target and type, so comment and
 * accident appear in the short text alone. getValueDate returns the date field.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class LegacyReferralRecord implements IMdmRecord {

  private static final long serialVersionUID = 325537822134434176L;

  private String            id;
  private boolean           accident         = false;
  private String            diagnosis;
  private String            referralTo;
  private String            referralType;
  private String            comment;
  private DateTime          date;

  @Override
  public String getObjectType() {
    return MedicalContentType.REFERRAL.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {

    StringBuilder buffer = new StringBuilder();

    // Fields are taken in the fixed order target, diagnosis, comment, type; each null or empty one
    // is skipped and a separator is added only when text already precedes it, so referralTo
    // "Cardiology" with only type "urgent" gives "Cardiology; urgent".
    if ((getReferralTo() != null) && !getReferralTo().isEmpty()) {
      buffer.append(getReferralTo());
    }
    if ((getDiagnosis() != null) && !getDiagnosis().isEmpty()) {
      if (buffer.length() > 0) {
        buffer.append("; ");
      }
      buffer.append(getDiagnosis());
    }
    if ((getComment() != null) && !getComment().isEmpty()) {
      if (buffer.length() > 0) {
        buffer.append("; ");
      }
      buffer.append(getComment());
    }
    if ((getReferralType() != null) && !getReferralType().isEmpty()) {
      if (buffer.length() > 0) {
        buffer.append("; ");
      }
      buffer.append(getReferralType());
    }
    // The accident marker gets a separator only when text precedes it, so an accident with no
    // other fields yields just "Unfall" with no leading "; "; without an accident nothing is
    // appended.
    if ((buffer.length() > 0) && this.isAccident()) {
      buffer.append("; ");
    }
    buffer.append(this.isAccident() ? "Unfall" : "");

    return buffer.toString();

  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    // Values are put as they are, including null ones.
    LocalizingMap details = new LocalizingMap(locale);

    details.put(MedicalLabel.REFERRAL_DIAGNOSIS, getDiagnosis());
    details.put(MedicalLabel.REFERRAL_TO, getReferralTo());
    details.put(MedicalLabel.REFERRAL_TYPE, getReferralType());

    return details;

  }

  @Override
  public DateTime getValueDate() {

    return getDate();
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public boolean isAccident() {
    return accident;
  }

  public void setAccident(boolean accident) {
    this.accident = accident;
  }

  public String getDiagnosis() {
    return diagnosis;
  }

  public void setDiagnosis(String diagnosis) {
    this.diagnosis = diagnosis;
  }

  public String getReferralTo() {
    return referralTo;
  }

  public void setReferralTo(String referralTo) {
    this.referralTo = referralTo;
  }

  public String getReferralType() {
    return referralType;
  }

  public void setReferralType(String referralType) {
    this.referralType = referralType;
  }

  public DateTime getDate() {
    return date;
  }

  public void setDate(DateTime date) {
    this.date = date;
  }

  @Override
  public String toString() {
    return this.getShortDescription(Locale.getDefault());
  }
}
