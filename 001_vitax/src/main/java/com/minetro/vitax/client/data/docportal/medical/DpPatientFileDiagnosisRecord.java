/*
 * Holds a diagnosis record with several dates, code and catalog details, status, laterality and a
 * permanence flag, and converts it between portal object state and MDM record data. Several
 * getters fall back along a chain. getDiagnosisTime and getDiagnosisEffectiveTimeBegin prefer the
 * effective begin over diagnosisTime, and getCreated falls back to getDiagnosisTime. The treatment
 * date and the medical date walk these chains in different orders. fromMdmRecordData accepts an
 * MDO value that is a Diagnosis or a FreeText and maps status and laterality names onto the
 * portal's terms. toMdmRecordData rebuilds the record from object state and passes it to
 * DpDiagnosisHandler.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.jalmenex.life.mdm.core.FreeText;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpDiagnosisHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileDiagnosisRecord extends DpMedicalDataEsRelevant {

  private static final long serialVersionUID = -8006426715020546805L;
  private static final Logger log = LoggerFactory.getLogger(DpPatientFileDiagnosisRecord.class);


  public DpPatientFileDiagnosisRecord() {

    super(HostActionType.PatientFileDiagnosisRecord);
  }

  public DpPatientFileDiagnosisRecord(final ObjectstateObject object) throws ClientException {

    super(HostActionType.PatientFileDiagnosisRecord);
    // A null object leaves all fields at their declared defaults.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * The DpName annotation maps this field to the portal name "date" rather than its field name.
   */
  @Deprecated
  @DpName(name = "date")
  private DpDateTime dateTime = new DpDateTime();

  @DpName(scanable = false)
  private DpDateTime valueDate = new DpDateTime();

  @DpName
  private String diagnosisCode;

  @DpName
  private String diagnosisCodingSystem;

  @DpName
  private String diagnosisStatus;

  @DpName
  private String diagnosisText;

  @Deprecated
  @DpName
  private DpDateTime diagnosisTime = new DpDateTime();

  @DpName(scanable = false)
  private DpDateTime diagnosisEffectiveTimeBegin = new DpDateTime();

  @DpName(scanable = false)
  private DpDateTime diagnosisEffectiveTimeEnd = new DpDateTime();

  /**
   * Unlike the other date fields this starts as null; getCreated tolerates null by falling back.
   */
  @DpName(scanable = false)
  private DpDateTime created;

  /**
   * Mapped to the portal name "isPermanentDiagnosis".
   */
  @DpName(name = "isPermanentDiagnosis")
  private boolean permanentDiagnosis;

  @DpName
  private String lateralLocalization;

  @DpName(scanable = false)
  private String diagnosisCodingSystemCatalogVersion;

  @DpName(scanable = false)
  private String diagnosisCodingSystemOID;

  @DpName(scanable = false)
  private String diagnosisTextFromCatalog;

  public DpDateTime getDateTime() {

    return dateTime;
  }

  public void setDateTime(final DpDateTime dateTime) {

    this.dateTime = dateTime;
  }

  public String getDiagnosisCode() {

    return diagnosisCode;
  }

  public void setDiagnosisCode(final String diagnosisCode) {

    this.diagnosisCode = diagnosisCode;
  }

  public String getDiagnosisCodingSystem() {

    return diagnosisCodingSystem;
  }

  public void setDiagnosisCodingSystem(final String diagnosisCodingSystem) {

    this.diagnosisCodingSystem = diagnosisCodingSystem;
  }

  public String getDiagnosisStatus() {

    return diagnosisStatus;
  }

  public void setDiagnosisStatus(final String diagnosisStatus) {

    this.diagnosisStatus = diagnosisStatus;
  }

  public String getDiagnosisText() {

    return diagnosisText;
  }

  public void setDiagnosisText(final String diagnosisText) {

    this.diagnosisText = diagnosisText;
  }

  public boolean isPermanentDiagnosis() {

    return permanentDiagnosis;
  }

  public void setPermanentDiagnosis(final boolean permanentDiagnosis) {

    this.permanentDiagnosis = permanentDiagnosis;
  }

  public String getLateralLocalization() {

    return lateralLocalization;
  }

  public void setLateralLocalization(final String lateralLocalization) {

    this.lateralLocalization = lateralLocalization;
  }

  public DpDateTime getDiagnosisTime() {

    // A non-empty effective begin hides diagnosisTime. The value stored by setDiagnosisTime is
    // returned only when the begin is null or empty.
    return diagnosisEffectiveTimeBegin != null && !diagnosisEffectiveTimeBegin.isEmpty() ? getDiagnosisEffectiveTimeBegin() : diagnosisTime;
  }

  public void setDiagnosisTime(final DpDateTime diagnosisTime) {

    this.diagnosisTime = diagnosisTime;
  }

  @Override
  public Calendar getTreatmentDate() {

    // Precedence is created, then dateTime, then valueDate. Because getCreated itself falls back
    // to the effective begin and then diagnosisTime, a record whose only date is diagnosisTime
    // yields that date here. The last branch is taken without an emptiness check.
    return (DpDateTime.isNotEmpty(getCreated()) ? getCreated().getCalendar()
        : (DpDateTime.isNotEmpty(getDateTime()) ? getDateTime().getCalendar() : getValueDate().getCalendar()));
  }

  @Override
  public void fromMdmRecordAssociationsData(MDO mdm, List<MDO> dependsOn) {

  }


  public DpDateTime getValueDate() {

    return valueDate;
  }

  public void setValueDate(DpDateTime valueDate) {

    this.valueDate = valueDate;
  }

  public DpDateTime getCreated() {

    // Falls back through getDiagnosisTime, so created, effective begin and diagnosisTime are tried
    // in that order.
    return created != null && !created.isEmpty() ? created : getDiagnosisTime();
  }

  public void setCreated(DpDateTime created) {

    this.created = created;
  }

  public DpDateTime getDiagnosisEffectiveTimeBegin() {

    // This returns the same result as getDiagnosisTime: the begin when it is non-null and
    // non-empty, otherwise diagnosisTime.
    return diagnosisEffectiveTimeBegin != null && !diagnosisEffectiveTimeBegin.isEmpty() ? diagnosisEffectiveTimeBegin : diagnosisTime;
  }

  public void setDiagnosisEffectiveTimeBegin(DpDateTime diagnosisEffectiveTimeBegin) {

    this.diagnosisEffectiveTimeBegin = diagnosisEffectiveTimeBegin;
  }

  public DpDateTime getDiagnosisEffectiveTimeEnd() {

    return diagnosisEffectiveTimeEnd;
  }

  public void setDiagnosisEffectiveTimeEnd(DpDateTime diagnosisEffectiveTimeEnd) {

    this.diagnosisEffectiveTimeEnd = diagnosisEffectiveTimeEnd;
  }

  public String getDiagnosisCodingSystemCatalogVersion() {

    return diagnosisCodingSystemCatalogVersion;
  }

  public void setDiagnosisCodingSystemCatalogVersion(String diagnosisCodingSystemCatalogVersion) {

    this.diagnosisCodingSystemCatalogVersion = diagnosisCodingSystemCatalogVersion;
  }

  public String getDiagnosisCodingSystemOID() {

    return diagnosisCodingSystemOID;
  }

  public void setDiagnosisCodingSystemOID(String diagnosisCodingSystemOID) {

    this.diagnosisCodingSystemOID = diagnosisCodingSystemOID;
  }

  public String getDiagnosisTextFromCatalog() {

    return diagnosisTextFromCatalog;
  }

  public void setDiagnosisTextFromCatalog(String diagnosisTextFromCatalog) {

    this.diagnosisTextFromCatalog = diagnosisTextFromCatalog;
  }

  @Override
  public void toMdmRecordData(final ObjectstateObject objectstate, final Institution institution, final String vitaXid, final MdmRecordData mdmRecordData)
      throws ClientException {

    // Reads from the passed object state, not this instance, so fields set here do not reach the
    // handler.
    DpPatientFileDiagnosisRecord dpData = new DpPatientFileDiagnosisRecord(objectstate);
    DpDiagnosisHandler dpDiagnosisHandler = DpDiagnosisHandler.createMdmRecordData(institution, vitaXid, getMedicalDateTime(dpData), mdmRecordData);
    dpDiagnosisHandler.mapMdmRecordData(dpData);
  }

  public DateTime getMedicalDateTime(DpPatientFileDiagnosisRecord dp) {

   // Precedence differs from getTreatmentDate: valueDate first, then created with its fallbacks,
   // then dateTime, and null when all are empty. For example, valueDate set and created set gives
   // valueDate here, but created in getTreatmentDate.
   return DpDateTime.isNotEmpty(dp.getValueDate()) ? dp.getValueDate().getDateTime()
            : (DpDateTime.isNotEmpty(dp.getCreated()) ? dp.getCreated().getDateTime() : (DpDateTime.isNotEmpty(dp.getDateTime()) ? dp.getDateTime().getDateTime() : null));
  }

  @Override
  public void fromMdmRecordData(final MDO mdm) {

    if (mdm.getValue() != null && mdm.getValue() instanceof Diagnosis) {
      Diagnosis diagnosis = (Diagnosis) mdm.getValue();
      setDataRecordID(mdm.getExId());
      setMdoId(mdm.getId());
      if (mdm.getDate() != null) {
        // Order matters: created is built from the calendar before CalendarTools.normalize runs on
        // it, and dateTime is built afterwards from the normalized calendar.
        Calendar calendar = mdm.getDate().toCalendar(Locale.getDefault());
        setCreated(new DpDateTime(calendar));
        CalendarTools.normalize(calendar);
        setDateTime(new DpDateTime(calendar));
      }
      if (diagnosis.getDate() != null) {
        setValueDate(new DpDateTime(diagnosis.getDate()));
      }
      // Code and catalog fields are copied only when a diagnosis code exists. Its description
      // becomes diagnosisText.
      if (diagnosis.getDiagnosisCode() != null) {
        setDiagnosisText(diagnosis.getDiagnosisCode().getDescription());
        setDiagnosisCodingSystem(diagnosis.getDiagnosisCode().getCatalogName());
        setDiagnosisCode(diagnosis.getDiagnosisCode().getCode());
        setDiagnosisTextFromCatalog(diagnosis.getDiagnosisCode().getCodeText());
        setDiagnosisCodingSystemOID(diagnosis.getDiagnosisCode().getCatalogOid());
        setDiagnosisCodingSystemCatalogVersion(diagnosis.getDiagnosisCode().getCatalogVersion());
      }
      // Falls back to the diagnosis's free text when there is no code or the code description is
      // empty.
      if (StringTools.isEmpty(getDiagnosisText())) {
        setDiagnosisText(diagnosis.getDiagnosisText());
      }

      // The status enum name is stored, then three names are renamed. For example, NOT_CONFIRMED
      // becomes RULEDOUT and NO_SYMPTOMS becomes PAST. Any other name is kept as is.
      if (diagnosis.getStatus() != null) {
        setDiagnosisStatus(diagnosis.getStatus().name());
        if ("UNSPECIFIED".equalsIgnoreCase(getDiagnosisStatus())) {
          setDiagnosisStatus("OTHER");
        } else if ("NOT_CONFIRMED".equalsIgnoreCase(getDiagnosisStatus())) {
          setDiagnosisStatus("RULEDOUT");
        } else if ("NO_SYMPTOMS".equalsIgnoreCase(getDiagnosisStatus())) {
          setDiagnosisStatus("PAST");
        }
      }
      // A null permanent flag is stored as false.
      setPermanentDiagnosis(diagnosis.getPermanent() == null ? false : diagnosis.getPermanent());

      // The laterality name is stored, and UNSPECIFIED becomes UNKNOWN while BILATERAL becomes
      // RIGHTANDLEFT. Other names pass through unchanged.
      if (diagnosis.getLaterality() != null) {
        setLateralLocalization(diagnosis.getLaterality().name());
        if (!StringTools.isEmpty(diagnosis.getLaterality().name())) {
          if ("UNSPECIFIED".equalsIgnoreCase(getLateralLocalization())) {
            setLateralLocalization("UNKNOWN");
          } else if ("BILATERAL".equalsIgnoreCase(getLateralLocalization())) {
            setLateralLocalization("RIGHTANDLEFT");
          }
        }
      }
      // Once a validFrom sets the effective begin, it overrides diagnosisTime in getDiagnosisTime
      // and, through it, in getCreated.
      if (diagnosis.getValidFrom() != null) {
        setDiagnosisEffectiveTimeBegin(new DpDateTime(diagnosis.getValidFrom().toCalendar(Locale.getDefault())));
      }
      if (diagnosis.getValidUntil() != null) {
        setDiagnosisEffectiveTimeEnd(new DpDateTime(diagnosis.getValidUntil().toCalendar(Locale.getDefault())));
      }
      setComment(diagnosis.getComment());
    } else if (mdm.getValue() != null && mdm.getValue() instanceof FreeText) {
      FreeText freeText = (FreeText) mdm.getValue();
      if (mdm.getDate() != null) {
        Calendar calendar = mdm.getDate().toCalendar(Locale.getDefault());
        setCreated(new DpDateTime(calendar));
        CalendarTools.normalize(calendar);
        setDateTime(new DpDateTime(calendar));
      }
      if (freeText.getDate() != null) {
        setValueDate(new DpDateTime(freeText.getDate()));
      }
      setDiagnosisText(freeText.getText());
      setDataRecordID(mdm.getExId());
      setMdoId(mdm.getId());
    } else {
      // Any other value type, including a null value, is only logged, and no field is changed.
      log.info("Unknown class {} for medicalContentType {}", mdm.getClass().toString(), mdm.getType());
      log.warn("Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString());

    }
  }

}
