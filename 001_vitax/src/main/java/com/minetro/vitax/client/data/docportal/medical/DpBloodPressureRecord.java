/*
 * Maps blood pressure and pulse readings between DocPortal objectstate objects and MDM records.
 * toMdmRecordData reads a fresh record from the given object, picks its medical date and passes
 * both to DpBloodPressureHandler, which builds and fills the MdmRecordData. fromMdmRecordData goes
 * the other way, copying the dates, the IDs and either the BloodPressure or the Pulse readings of
 * an MDO into this instance. Two date orders coexist: the medical date prefers valueDate over
 * created, while getTreatmentDate prefers created over valueDate.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.cardiovitals.BloodPressure;
import com.jalmenex.life.mdm.core.cardiovitals.Pulse;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpBloodPressureHandler;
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

public class DpBloodPressureRecord extends DpMedicalDataEsRelevant {
  private static final Logger log = LoggerFactory.getLogger(DpBloodPressureRecord.class);

  private static final long serialVersionUID = 1910927835055450607L;

  public DpBloodPressureRecord() {
    super(HostActionType.BloodPressureRecord);
  }

  /**
   * With a null object the record keeps only its host action type and field defaults; otherwise
   * fromObjectstateObject fills it from the object.
   */
  public DpBloodPressureRecord(ObjectstateObject object) throws ClientException {
    super(HostActionType.BloodPressureRecord);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * Starts as a new DpDateTime instead of null, and both date-choosing methods test it with
   * DpDateTime.isNotEmpty rather than with a null check.
   */
  @DpName
  private DpDateTime created = new DpDateTime();
  @DpName
  private Integer diastolicBpr;
  @DpName
  private Integer systolicBpr;
  @DpName
  private String method;
  /**
   * Shared by the diastolic and systolic readings, so only one source is kept for the pair.
   */
  @DpName
  private String informationSourceBP;
  @DpName
  private String informationSourceBPCatalogVersion;
  /**
   * fromMdmRecordData fills this only from a Pulse value, never together with the blood pressure
   * readings of the same MDO.
   */
  @DpName
  private Integer pulse;
  @DpName
  private String informationSourcePulse;
  @DpName
  private String informationSourcePulseCatalogVersion;
  @DpName
  private DpDateTime valueDate = new DpDateTime();

  @Override
  public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
    // Works on a new record read from the object, so the fields of this instance play no part in
    // the result.
    DpBloodPressureRecord dpRecord = new DpBloodPressureRecord(object);
    DpBloodPressureHandler.createMdmRecordData(currentInstitution, vxPatientUid, getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
  }

  /**
   * Uses valueDate when it is not empty, else created, else null; for example a record with only
   * created set yields created's DateTime.
   */
  private DateTime getMedicalDateTime(DpBloodPressureRecord dpRecord) {
    return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime() : (DpDateTime.isNotEmpty(dpRecord.getCreated()) ? dpRecord.getCreated().getDateTime() : null);
  }

  @Override
  public void fromMdmRecordData(MDO mdm) {
    // Without a value the MDO leaves this record untouched, including its IDs and dates.
    if (mdm.getValue() != null) {
      if (mdm.getDate() != null) {
        // The MDO date is converted in the default locale and becomes created, while the value's
        // own date below becomes valueDate.
        Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
        this.setCreated(new DpDateTime(c));
      }
      this.setDataRecordID(mdm.getExId());
      this.setMdoId(mdm.getId());
      // Casts to Medical before the type checks below, so the value must be a Medical for this
      // method to get past this point.
      if (((Medical) mdm.getValue()).getDate() != null) {
        this.setValueDate(new DpDateTime(((Medical) mdm.getValue()).getDate()));
      }
      if (mdm.getValue() instanceof BloodPressure) {
        BloodPressure bloodPressure = (BloodPressure) mdm.getValue();
        if (bloodPressure.getDiastolicResult() != null) {
          Measurement diastolic = bloodPressure.getDiastolicResult();
          // A numeric value wins over the text form. Text is parsed with new Integer, so "120"
          // gives 120 while "120.5" throws NumberFormatException, which is logged and leaves
          // diastolicBpr as it was.
          if (MdmUtils.hasValue(diastolic.getValue().getValue())) {
            try {
              this.setDiastolicBpr(diastolic.getValue().getValue().intValue());
            } catch (Exception exn) {
              log.error("Cann't convert value of diastolic ({}) to Integer!", diastolic.getValue().getValue());
            }
          } else {
            try {
              if (StringUtils.isNotEmpty(diastolic.getValue().getValueText())) {
                this.setDiastolicBpr(new Integer(diastolic.getValue().getValueText()));
              }
            } catch (Exception exn) {
              log.error("Cann't convert valueText of diastolic ({}) to Integer!", diastolic.getValue().getValueText());
            }
          }
          // Information source and catalog version come from the diastolic reading here, but the
          // systolic block below overwrites them whenever a systolic reading exists, so systolic
          // wins when both are present.
          this.setInformationSourceBP(
                  MdmUtils.determineInformationSource(diastolic.getInformationSource(), diastolic.getParameterCode()));
          this.setInformationSourceBPCatalogVersion(
                  MdmUtils.determineCatalogVersion(diastolic.getInformationSource(), diastolic.getParameterCode()));
        }
        if (bloodPressure.getSystolicResult() != null) {
          Measurement systolic = bloodPressure.getSystolicResult();
          // Same value-then-text rule as for diastolic; a failed conversion is only logged.
          if (MdmUtils.hasValue(systolic.getValue().getValue())) {
            try {
              this.setSystolicBpr(systolic.getValue().getValue().intValue());
            } catch (Exception exn) {
              log.error("Cann't convert value of systolic ({}) to Integer!", systolic.getValue().getValue());
            }
          } else {
            try {
              if (StringUtils.isNotEmpty(systolic.getValue().getValueText())) {
                this.setSystolicBpr(new Integer(systolic.getValue().getValueText()));
              }
            } catch (Exception exn) {
              log.error("Cann't convert valueText of systolic ({}) to Integer!", systolic.getValue().getValueText());
            }
          }
          this.setInformationSourceBP(
                  MdmUtils.determineInformationSource(systolic.getInformationSource(), systolic.getParameterCode()));
          this.setInformationSourceBPCatalogVersion(
                  MdmUtils.determineCatalogVersion(systolic.getInformationSource(), systolic.getParameterCode()));
        }
        // Falls back to the description when the comment is null or empty.
        this.setComment(
                StringUtils.isEmpty(bloodPressure.getComment()) ? bloodPressure.getDescription() : bloodPressure.getComment());
        this.setMethod(bloodPressure.getMethod());
      } else if (mdm.getValue() instanceof Pulse) {
        Pulse pulse = (Pulse) mdm.getValue();
        // As for the pressures, a numeric value is preferred and a text value such as "72" is
        // parsed as an Integer; failures are logged and skipped.
        if (MdmUtils.hasValue(pulse.getValue().getValue())) {
          try {
            this.setPulse(pulse.getValue().getValue().intValue());
          } catch (Exception exn) {
            log.error("Cann't convert value of pulse ({}) to Integer!", pulse.getValue().getValue());
          }
        } else {
          try {
            if (StringUtils.isNotEmpty(pulse.getValue().getValueText())) {
              this.setPulse(new Integer(pulse.getValue().getValueText()));
            }
          } catch (Exception exn) {
            log.error("Cann't convert valueText of pulse ({}) to Integer!", pulse.getValue().getValueText());
          }
        }
        this.setInformationSourcePulse(
                MdmUtils.determineInformationSource(pulse.getInformationSource(), pulse.getParameterCode()));
        this.setInformationSourcePulseCatalogVersion(
                MdmUtils.determineCatalogVersion(pulse.getInformationSource(), pulse.getParameterCode()));
        this.setComment(StringUtils.isEmpty(pulse.getComment()) ? pulse.getDescription() : pulse.getComment());
        this.setMethod(pulse.getMethod());
      }
    }
  }

  /**
   * Does nothing: key-value input leaves the record unchanged.
   */
  @Override
  public void fromKeyValues(String sdkType, Map<String, List<String>> keyValues) {
  }

  @Override
  public Calendar getTreatmentDate() {
    // Opposite order to getMedicalDateTime: created first, then valueDate, else null.
    return DpDateTime.isNotEmpty(this.getCreated()) ? this.getCreated().getCalendar() : (DpDateTime.isNotEmpty(this.getValueDate()) ? this.getValueDate().getCalendar() : null);
  }

  @Override
  public void fromMdmRecordAssociationsData(MDO parentMdo, List<MDO> childMdos) {
  }

  public DpDateTime getCreated() {
    return created;
  }

  public void setCreated(DpDateTime created) {
    this.created = created;
  }

  public Integer getDiastolicBpr() {
    return diastolicBpr;
  }

  public void setDiastolicBpr(Integer diastolicBpr) {
    this.diastolicBpr = diastolicBpr;
  }

  public Integer getSystolicBpr() {
    return systolicBpr;
  }

  public void setSystolicBpr(Integer systolicBpr) {
    this.systolicBpr = systolicBpr;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getInformationSourceBP() {
    return informationSourceBP;
  }

  public void setInformationSourceBP(String informationSourceBP) {
    this.informationSourceBP = informationSourceBP;
  }

  public String getInformationSourceBPCatalogVersion() {
    return informationSourceBPCatalogVersion;
  }

  public void setInformationSourceBPCatalogVersion(String informationSourceBPCatalogVersion) {
    this.informationSourceBPCatalogVersion = informationSourceBPCatalogVersion;
  }

  public Integer getPulse() {
    return pulse;
  }

  public void setPulse(Integer pulse) {
    this.pulse = pulse;
  }

  public String getInformationSourcePulse() {
    return informationSourcePulse;
  }

  public void setInformationSourcePulse(String informationSourcePulse) {
    this.informationSourcePulse = informationSourcePulse;
  }

  public String getInformationSourcePulseCatalogVersion() {
    return informationSourcePulseCatalogVersion;
  }

  public void setInformationSourcePulseCatalogVersion(String informationSourcePulseCatalogVersion) {
    this.informationSourcePulseCatalogVersion = informationSourcePulseCatalogVersion;
  }

  public DpDateTime getValueDate() {
    return valueDate;
  }

  public void setValueDate(DpDateTime valueDate) {
    this.valueDate = valueDate;
  }
}
