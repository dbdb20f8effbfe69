/*
 * Holds an antibody analysis record: two dates and an analysis and result text, and converts it
 * between portal object state and MDM record data. The object-state constructor fills fields
 * through the inherited fromObjectstateObject. toMdmRecordData builds a fresh instance from the
 * given object state, picks its medical date, and passes both to DpAntibodyAnalysisHandler.
 * fromMdmRecordData fills this instance from an MDO whose value is an AntibodyAnalysisRecord, and
 * otherwise only logs. fromKeyValues and fromMdmRecordAssociationsData do nothing.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpAntibodyAnalysisHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AntibodyAnalysisRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileAntibodyAnalysisRecord extends DpMedicalData {

  private static final long serialVersionUID = 1013814226110207190L;

  private static final Logger log = LoggerFactory.getLogger(DpPatientFileAntibodyAnalysisRecord.class);

  public DpPatientFileAntibodyAnalysisRecord() {

    super(HostActionType.PatientFileAntibodyAnalysisRecord);
  }

  public DpPatientFileAntibodyAnalysisRecord(final ObjectstateObject object) throws ClientException {

    super(HostActionType.PatientFileAntibodyAnalysisRecord);
    // With a null object every field keeps its declared default: empty date objects and null
    // texts.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * Both date fields start as empty instances, so their getters return non-null values unless a
   * setter is given null.
   */
  @DpName
  private DpDate date = new DpDate();

  @DpName
  private DpDateTime valueDate = new DpDateTime();

  @DpName
  private String analysisText;

  @DpName
  private String resultText;

  public DpDateTime getValueDate() {

    return valueDate;
  }

  public void setValueDate(final DpDateTime value) {

    this.valueDate = value;
  }

  public String getAnalysisText() {

    return analysisText;
  }

  public void setAnalysisText(final String analysisText) {

    this.analysisText = analysisText;
  }

  public String getResultText() {

    return resultText;
  }

  public void setResultText(final String resultText) {

    this.resultText = resultText;
  }

  public DpDate getDate() {

    return date;
  }

  public void setDate(final DpDate date) {

    this.date = date;
  }

  /**
   * Intentionally empty: key-value input leaves this record unchanged.
   */
  @Override
  public void fromKeyValues(final String flexibleTypeIdentifier, final Map<String, List<String>> keyValues) {

  }


  @Override
  public void toMdmRecordData(final ObjectstateObject objectstate, final Institution institution, final String vitaXid, final MdmRecordData mdmRecordData)
      throws ClientException {

    // Data is read from the passed object state, not from this instance, so values set on this
    // object do not reach the handler.
    DpPatientFileAntibodyAnalysisRecord dpData = new DpPatientFileAntibodyAnalysisRecord(objectstate);
    DpAntibodyAnalysisHandler dpImmunizationHandler = DpAntibodyAnalysisHandler.createMdmRecordData(institution, vitaXid, getMedicalDateTime(dpData), mdmRecordData);
    dpImmunizationHandler.mapMdmRecordData(dpData);

  }

  /**
   * Prefers valueDate over date and returns null when both are empty; for example, an empty
   * valueDate with date set yields that date at its start as a DateTime.
   */
  private DateTime getMedicalDateTime(DpPatientFileAntibodyAnalysisRecord dp) {

    return DpDateTime.isNotEmpty(dp.getValueDate()) ? dp.getValueDate().getDateTime() : DpDate.isNotEmpty(dp.getDate()) ? new DateTime(dp.getDate().getDate()) : null;
  }

  @Override
  public Calendar getTreatmentDate() {

    // Uses the opposite precedence to getMedicalDateTime: date first, then valueDate, null if both
    // are empty.
    return (DpDate.isNotEmpty(getDate()) ? getDate().getCalendar() : (DpDateTime.isNotEmpty(getValueDate()) ? getValueDate().getCalendar() : null));
  }


  @Override
  public void fromMdmRecordData(final MDO mdm) {

    if (mdm.getValue() != null && mdm.getValue() instanceof AntibodyAnalysisRecord) {
      AntibodyAnalysisRecord antibodyAnalysisRecord = (AntibodyAnalysisRecord) mdm.getValue();
      // The MDO date is normalized by CalendarTools before it becomes date, while valueDate below
      // keeps the record's own date unchanged.
      if (mdm.getDate() != null) {
        Calendar calendar = mdm.getDate().toCalendar(Locale.getDefault());
        CalendarTools.normalize(calendar);
        setDate(new DpDate(calendar.getTime()));
      }
      if (antibodyAnalysisRecord.getDate() != null) {
        setValueDate(new DpDateTime((antibodyAnalysisRecord.getDate())));
      }
      setDataRecordID(mdm.getExId());
      setMdoId(mdm.getId());

      // Without a code, analysisText keeps whatever value it had before this call.
      if (antibodyAnalysisRecord.getCode() != null) {
        setAnalysisText(antibodyAnalysisRecord.getCode().getDescription());
      }
      setResultText(antibodyAnalysisRecord.getResult());
    } else {
      // Any other value type, including a null value, is only logged, and the fields are left as
      // they were.
      log.info("Unknown class {} for medicalContentType {}", mdm.getClass().toString(), mdm.getType());
      log.warn("Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString());

    }
  }

  @Override
  public void fromMdmRecordAssociationsData(MDO mdm, List<MDO> list) {

  }

}
