/*
 * Maps body temperature readings between DocPortal objectstate objects and MDM records.
 * toMdmRecordData reads a new record from the given object, picks valueDate or else created as the
 * medical date and hands both to DpBodyTemperatureHandler to fill the MdmRecordData.
 * fromMdmRecordData copies an MDO's dates, IDs, reading, unit, body site and information source
 * into this instance. Temperature, unit and location are kept as text, so no numeric conversion
 * happens here.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.biometrics.BodyTemperature;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpBodyTemperatureHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpBodyTemperatureRecord extends DpMedicalDataEsRelevant {

  private static final long serialVersionUID = -331597640504552758L;

  private static final Logger log = LoggerFactory.getLogger(DpBodyTemperatureRecord.class);

  public DpBodyTemperatureRecord() {
    super(HostActionType.BodyTemperatureRecord);
  }

  /**
   * A null object leaves only the host action type and field defaults set.
   */
  public DpBodyTemperatureRecord(ObjectstateObject object) throws ClientException {
    super(HostActionType.BodyTemperatureRecord);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * Starts as a new DpDateTime rather than null; the date choices below test it with
   * DpDateTime.isNotEmpty.
   */
  @DpName
  private DpDateTime created = new DpDateTime();
  /**
   * Kept as a String: a numeric reading is stored through toString and otherwise the raw value
   * text, so nothing is parsed or rejected here.
   */
  @DpName
  private String bodyTemperature;
  @DpName
  private String bodyTemperatureLocation;
  @DpName
  private String bodyTemperatureLocationCatalogVersion;
  @DpName
  private String bodyTemperatureUnit;
  @DpName
  private String bodyTemperatureUnitCatalogVersion;
  @DpName
  private String informationSourceBodyTemperature;
  @DpName
  private String informationSourceBodyTemperatureCatalogVersion;
  @DpName
  private DpDateTime valueDate = new DpDateTime();

  @Override
  public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
    // Reads a separate record from the object, so this instance's fields do not affect the result.
    DpBodyTemperatureRecord dpRecord = new DpBodyTemperatureRecord(object);
    DpBodyTemperatureHandler.createMdmRecordData(currentInstitution, vxPatientUid, getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
  }

  private DateTime getMedicalDateTime(DpBodyTemperatureRecord dpRecord) {
    // valueDate takes precedence, then created; with both empty the handler gets null.
    return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime() : (DpDateTime.isNotEmpty(dpRecord.getCreated()) ? dpRecord.getCreated().getDateTime() : null);
  }

  @Override
  public void fromMdmRecordData(MDO mdm) {
    // An MDO without a value changes nothing.
    if (mdm.getValue() != null) {
      if (mdm.getDate() != null) {
        // The MDO date becomes created in the default locale, while the reading's own date becomes
        // valueDate.
        Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
        this.setCreated(new DpDateTime(c));
      }
      this.setDataRecordID(mdm.getExId());
      this.setMdoId(mdm.getId());

      // Cast without a type check, so the value must be a BodyTemperature.
      BodyTemperature value = (BodyTemperature) mdm.getValue();
      if (value.getDate() != null) {
        this.setValueDate(new DpDateTime(value.getDate()));
      }
      // Only the comment is copied; an empty comment does not fall back to the description.
      this.setComment(value.getComment());

      // With no measured value the temperature, unit and unit catalog fields keep their previous
      // contents.
      if (value.getValue() != null) {
        if (MdmUtils.hasValue(value.getValue().getValue())) {
          // A numeric value wins; only when MdmUtils.hasValue rejects it is the value text used,
          // which may itself be null.
          this.setBodyTemperature(value.getValue().getValue().toString());
        } else {
          this.setBodyTemperature(value.getValue().getValueText());
        }
        this.setBodyTemperatureUnit(value.getValue().getUnit());
        if (value.getValue().getUnitCoding() != null) {
          // The catalog version is used when it is not empty, else the catalog name, so this field
          // can hold either.
          this.setBodyTemperatureUnitCatalogVersion(StringUtils.isNotEmpty(value.getValue().getUnitCoding().getCatalogVersion()) ? value.getValue().getUnitCoding().getCatalogVersion()
                  : value.getValue().getUnitCoding().getCatalogName());
        }
      }

      if (value.getBodySite() != null) {
        // Location prefers the site code and falls back to its description; its catalog field
        // likewise prefers the version over the name.
        this.setBodyTemperatureLocation(
                StringUtils.isNotEmpty(value.getBodySite().getCode()) ? value.getBodySite().getCode() : value.getBodySite().getDescription());
        this.setBodyTemperatureLocationCatalogVersion(
                StringUtils.isNotEmpty(value.getBodySite().getCatalogVersion()) ? value.getBodySite().getCatalogVersion() : value.getBodySite().getCatalogName());
      }
      // Set even when the reading or body site is absent, from the information source and
      // parameter code together.
      this.setInformationSourceBodyTemperature(MdmUtils.determineInformationSource(value.getInformationSource(), value.getParameterCode()));
      this.setInformationSourceBodyTemperatureCatalogVersion(MdmUtils.determineCatalogVersion(value.getInformationSource(), value.getParameterCode()));
    }
  }

  /**
   * Does nothing, so key-value input leaves the record unchanged.
   */
  @Override
  public void fromKeyValues(String sdkType, Map<String, List<String>> keyValues) {
  }

  @Override
  public Calendar getTreatmentDate() {
    // Reverse order of the medical date: created first, then valueDate, else null.
    return DpDateTime.isNotEmpty(this.getCreated()) ? this.getCreated().getCalendar() : (DpDateTime.isNotEmpty(this.getValueDate()) ? this.getValueDate().getCalendar() : null);
  }

  /**
   * Associated child MDOs are ignored.
   */
  @Override
  public void fromMdmRecordAssociationsData(MDO parentMdo, List<MDO> childMdos) {
  }

  public DpDateTime getCreated() {
    return created;
  }

  public void setCreated(DpDateTime created) {
    this.created = created;
  }

  public String getBodyTemperature() {
    return bodyTemperature;
  }

  public void setBodyTemperature(String bodyTemperature) {
    this.bodyTemperature = bodyTemperature;
  }

  public String getBodyTemperatureLocation() {
    return bodyTemperatureLocation;
  }

  public void setBodyTemperatureLocation(String bodyTemperatureLocation) {
    this.bodyTemperatureLocation = bodyTemperatureLocation;
  }

  public String getBodyTemperatureLocationCatalogVersion() {
    return bodyTemperatureLocationCatalogVersion;
  }

  public void setBodyTemperatureLocationCatalogVersion(String bodyTemperatureLocationCatalogVersion) {
    this.bodyTemperatureLocationCatalogVersion = bodyTemperatureLocationCatalogVersion;
  }

  public String getBodyTemperatureUnit() {
    return bodyTemperatureUnit;
  }

  public void setBodyTemperatureUnit(String bodyTemperatureUnit) {
    this.bodyTemperatureUnit = bodyTemperatureUnit;
  }

  public String getBodyTemperatureUnitCatalogVersion() {
    return bodyTemperatureUnitCatalogVersion;
  }

  public void setBodyTemperatureUnitCatalogVersion(String bodyTemperatureUnitCatalogVersion) {
    this.bodyTemperatureUnitCatalogVersion = bodyTemperatureUnitCatalogVersion;
  }

  public DpDateTime getValueDate() {
    return valueDate;
  }

  public void setValueDate(DpDateTime valueDate) {
    this.valueDate = valueDate;
  }

  public String getInformationSourceBodyTemperature() {
    return informationSourceBodyTemperature;
  }

  public void setInformationSourceBodyTemperature(String informationSourceBodyTemperature) {
    this.informationSourceBodyTemperature = informationSourceBodyTemperature;
  }

  public String getInformationSourceBodyTemperatureCatalogVersion() {
    return informationSourceBodyTemperatureCatalogVersion;
  }

  public void setInformationSourceBodyTemperatureCatalogVersion(String informationSourceBodyTemperatureCatalogVersion) {
    this.informationSourceBodyTemperatureCatalogVersion = informationSourceBodyTemperatureCatalogVersion;
  }
}
