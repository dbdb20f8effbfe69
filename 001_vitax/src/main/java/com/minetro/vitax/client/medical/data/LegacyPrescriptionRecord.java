/*
 * Holds a prescription as a mutable bean of flags, free-text fields and dates, and reports it to
 * IMdmRecord callers under the prescription content type label. The short description is built
 * only from the validity date, while getValueDate returns the separate date field, so the two
 * dates must be set independently and can differ. getDetails supplies no fields, and toString
 * reuses the short description with the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LegacyPrescriptionRecord implements IMdmRecord {

  private static final long serialVersionUID = -1373905199314041582L;

  private boolean           accident         = false;
  private DateTime          accidentDate;
  private String            accidentSite;
  private boolean           bvg              = false;
  private boolean           consultationNeeds = false;
  private boolean           freeOfCharge     = false;
  private String            narcoticSubstanceSpecialCode;
  private String            naroticSubstance;
  private boolean           noctu            = false;
  private String            randomString;
  private boolean           standIn          = false;
  /**
   * Validity date; the only input to the short description and not used by getValueDate.
   */
  private DateTime          validity;
  /**
   * Date returned by getValueDate; it never appears in the short description.
   */
  private DateTime          date;

  @Override
  public String getObjectType() {
    return MedicalContentType.PRESCRIPTION.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {

    // With a validity set, the result is that date as day.month.year with two-digit day and month,
    // so day 9 of month 3 prints as 09.03 followed by the four-digit year; the time of day is
    // dropped.
    if (getValidity() != null) {
      DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.getDefault());
      return dateTimeFormatter.print(getValidity());

    }

    // Without a validity the description is the empty string, never null.
    return "";
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    // A new LocalizingMap for the requested locale with nothing put into it, so callers get no
    // prescription fields as details.
    return new LocalizingMap(locale);

  }

  @Override
  public DateTime getValueDate() {

    return getDate();
  }

  public boolean isAccident() {
    return accident;
  }

  public void setAccident(boolean accident) {
    this.accident = accident;
  }

  public DateTime getAccidentDate() {
    return accidentDate;
  }

  public void setAccidentDate(DateTime accidentDate) {
    this.accidentDate = accidentDate;
  }

  public String getAccidentSite() {
    return accidentSite;
  }

  public void setAccidentSite(String accidentSite) {
    this.accidentSite = accidentSite;
  }

  public boolean isBvg() {
    return bvg;
  }

  public void setBvg(boolean bvg) {
    this.bvg = bvg;
  }

  public boolean isConsultationNeeds() {
    return consultationNeeds;
  }

  public void setConsultationNeeds(boolean consultationNeeds) {
    this.consultationNeeds = consultationNeeds;
  }

  public boolean isFreeOfCharge() {
    return freeOfCharge;
  }

  public void setFreeOfCharge(boolean freeOfCharge) {
    this.freeOfCharge = freeOfCharge;
  }

  public String getNarcoticSubstanceSpecialCode() {
    return narcoticSubstanceSpecialCode;
  }

  public void setNarcoticSubstanceSpecialCode(String narcoticSubstanceSpecialCode) {
    this.narcoticSubstanceSpecialCode = narcoticSubstanceSpecialCode;
  }

  public String getNaroticSubstance() {
    return naroticSubstance;
  }

  public void setNaroticSubstance(String naroticSubstance) {
    this.naroticSubstance = naroticSubstance;
  }

  public boolean isNoctu() {
    return noctu;
  }

  public void setNoctu(boolean noctu) {
    this.noctu = noctu;
  }

  public String getRandomString() {
    return randomString;
  }

  public void setRandomString(String randomString) {
    this.randomString = randomString;
  }

  public boolean isStandIn() {
    return standIn;
  }

  public void setStandIn(boolean standIn) {
    this.standIn = standIn;
  }

  public DateTime getValidity() {
    return validity;
  }

  public void setValidity(DateTime validity) {
    this.validity = validity;
  }

  public DateTime getDate() {
    return date;
  }

  public void setDate(DateTime date) {
    this.date = date;
  }

  @Override
  public String toString() {
    // Same text as the short description, so a record without a validity prints as an empty
    // string.
    return this.getShortDescription(Locale.getDefault());
  }
}
