/*
 * Holds one laboratory entry as annotated fields and converts it in both directions between the
 * portal's object state and MDM records. toMdmRecordData builds a fresh record from an
 * ObjectstateObject, picks its medical date, and hands both to DpLaboratoryResultHandler.
 * fromMdmRecordData goes the other way: it first copies dates and ids from the MDO, then fills
 * result fields according to whether the value is a LaboratoryResult, a FreeText or a
 * LaboratoryReport. The date fallback order in getMedicalDateTime is shared by the export path and
 * getTreatmentDate, so both report the same date for the same fields.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.LaboratoryReport;
import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.jalmenex.life.mdm.core.Medical;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpLaboratoryResultHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileLaboratoryRecord extends DpMedicalDataEsRelevant {

	private static final long serialVersionUID = -529534317782530546L;

	private static final Logger log = LoggerFactory.getLogger( DpPatientFileLaboratoryRecord.class );

	public DpPatientFileLaboratoryRecord() {
		super( HostActionType.PatientFileLaboratoryRecord );
	}

	/**
	 * A null object is allowed: the record then keeps its defaults, which are empty DpDateTime
	 * instances for the date fields and null for the strings.
	 */
	public DpPatientFileLaboratoryRecord( ObjectstateObject object ) throws ClientException {
		super( HostActionType.PatientFileLaboratoryRecord );
		if ( object != null )
			fromObjectstateObject( object );
	}

	/**
	 * Still filled by fromMdmRecordData with the normalized MDO date, and read as the last
	 * fallback in getMedicalDateTime, so it cannot be dropped without changing which date is
	 * exported.
	 */
	@Deprecated
	@DpName( name = "date" )
	private DpDateTime dateTime = new DpDateTime();

	@DpName
	private DpDateTime created = new DpDateTime();

	@DpName
	private DpDateTime valueDate = new DpDateTime();

	@DpName
	private DpDateTime labArrivalDate = new DpDateTime();

	@DpName
	private String qualitativeIndicator;

	@DpName
	private String resultText;

	@DpName
	private String resultValue;

	@DpName
	private DpDateTime samplingDate = new DpDateTime();

	@DpName
	private String standardValueMax;

	@DpName
	private String standardValueMin;

	@DpName
	private String standardValueText;

	@DpName
	private String testIdent;

	@DpName
	private String unit;

	@DpName
	private String uniqueLabParamName;

	public DpDateTime getLabArrivalDate() {
		return labArrivalDate;
	}

	public void setLabArrivalDate( DpDateTime labArrivalDate ) {
		this.labArrivalDate = labArrivalDate;
	}

	public String getQualitativeIndicator() {
		return qualitativeIndicator;
	}

	public void setQualitativeIndicator( String qualitativeIndicator ) {
		this.qualitativeIndicator = qualitativeIndicator;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText( String resultText ) {
		this.resultText = resultText;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue( String resultValue ) {
		this.resultValue = resultValue;
	}

	public DpDateTime getSamplingDate() {
		return samplingDate;
	}

	public void setSamplingDate( DpDateTime samplingDate ) {
		this.samplingDate = samplingDate;
	}

	public String getStandardValueMax() {
		return standardValueMax;
	}

	public void setStandardValueMax( String standardValueMax ) {
		this.standardValueMax = standardValueMax;
	}

	public String getStandardValueMin() {
		return standardValueMin;
	}

	public void setStandardValueMin( String standardValueMin ) {
		this.standardValueMin = standardValueMin;
	}

	public String getStandardValueText() {
		return standardValueText;
	}

	public void setStandardValueText( String standardValueText ) {
		this.standardValueText = standardValueText;
	}

	public String getTestIdent() {
		return testIdent;
	}

	public void setTestIdent( String testIdent ) {
		this.testIdent = testIdent;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit( String unit ) {
		this.unit = unit;
	}

	public String getUniqueLabParamName() {
		return uniqueLabParamName;
	}

	public void setUniqueLabParamName( String uniqueLabParamName ) {
		this.uniqueLabParamName = uniqueLabParamName;
	}

	public void setDateTime( final DpDateTime dateTime ) {
		this.dateTime = dateTime;
	}

	public DpDateTime getDateTime() {
		return dateTime;
	}

	@Override
	public void toMdmRecordData( ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData )
			throws ClientException {
		// The data comes from the given object, not from this instance's fields, so the record
		// that receives the call only supplies the mapping logic.
		final DpPatientFileLaboratoryRecord dpRecord = new DpPatientFileLaboratoryRecord( object );
		DpLaboratoryResultHandler.createMdmRecordData( currentInstitution, vxPatientUid, getMedicalDateTime( dpRecord ), mdmRecordData )
				.mapMdmRecordData( dpRecord );
	}

	/**
	 * Takes the first non-empty date in the order valueDate, created, dateTime, and returns null
	 * when all three are empty; for example, with valueDate empty and created set, the created
	 * DateTime is returned even if dateTime is also set.
	 */
	private DateTime getMedicalDateTime( DpPatientFileLaboratoryRecord dpRecord ) {
		return DpDateTime.isNotEmpty( dpRecord.getValueDate() ) ? dpRecord.getValueDate().getDateTime()
				: ( DpDateTime.isNotEmpty( dpRecord.getCreated() ) ? dpRecord.getCreated().getDateTime()
						: ( DpDateTime.isNotEmpty( dpRecord.getDateTime() ) ? dpRecord.getDateTime().getDateTime() : null ) );
	}

	@Override
	public void fromMdmRecordData( MDO mdm ) {
		if ( mdm.getValue() != null ) {
			if ( mdm.getDate() != null ) {
				// created is built from the calendar as read from the MDO, before
				// CalendarTools.normalize is applied, and dateTime is built after it; keep this
				// order if either line moves.
				Calendar c = mdm.getDate().toCalendar( Locale.getDefault() );
				setCreated( new DpDateTime( c ) );
				CalendarTools.normalize( c );
				setDateTime( new DpDateTime( c ) );
			}
			// The value must be a Medical here, since it is cast before the type checks below.
			if ( ( (Medical) mdm.getValue() ).getDate() != null )
				setValueDate( new DpDateTime( ( (Medical) mdm.getValue() ).getDate() ) );
			// The ids and dates above are copied for every value type, including the unknown ones
			// that only get logged further down.
			setDataRecordID( mdm.getExId() );
			setMdoId( mdm.getId() );

			if ( mdm.getValue() instanceof LaboratoryResult ) {
				LaboratoryResult laboratoryResult = (LaboratoryResult) mdm.getValue();
				if ( laboratoryResult.getDateOfReceipt() != null ) {
					DpDate dpDate = new DpDate( laboratoryResult.getDateOfReceipt() );
					setLabArrivalDate( new DpDateTime( dpDate.getCalendar() ) );
				}
				setQualitativeIndicator( laboratoryResult.getThresholdIndicator() );
				setResultText( laboratoryResult.getResultText() );
				if ( laboratoryResult.getResultValue() != null ) {
					// A value that passes MdmUtils.hasValue is written as its string form,
					// otherwise the free valueText is used; the unit is copied in both cases.
					if ( MdmUtils.hasValue( laboratoryResult.getResultValue().getValue() ) )
						setResultValue( laboratoryResult.getResultValue().getValue().toString() );
					else
						setResultValue( laboratoryResult.getResultValue().getValueText() );
					setUnit( laboratoryResult.getResultValue().getUnit() );
				}
				if ( laboratoryResult.getSampleDate() != null ) {
					DpDate dpDate = new DpDate( laboratoryResult.getSampleDate() );
					setSamplingDate( new DpDateTime( dpDate.getCalendar() ) );
				}
				setStandardValueMax( laboratoryResult.getStandardValueMax() );
				setStandardValueMin( laboratoryResult.getStandardValueMin() );
				setStandardValueText( laboratoryResult.getStandardValueText() );
				setTestIdent( laboratoryResult.getTestIdent() );
				// The MDM test name is stored in uniqueLabParamName, so the two names differ
				// between the models.
				setUniqueLabParamName( laboratoryResult.getTestName() );
				setComment( laboratoryResult.getComment() );
			} else if ( mdm.getValue() instanceof FreeText ) {
				// For free text the text becomes the result text and the free-text type is stored
				// as the comment.
				FreeText freeText = (FreeText) mdm.getValue();
				setResultText( freeText.getText() );
				setComment( freeText.getType() );
			} else if ( mdm.getValue() instanceof LaboratoryReport ) {
				LaboratoryReport laboratoryReport = (LaboratoryReport) mdm.getValue();
				setResultText( laboratoryReport.getDescription() );
				setComment( laboratoryReport.getComment() );
			} else {
				// Unknown value types are only logged; no exception is thrown and the fields set
				// above stay as they are.
				log.info( "Unknown class {} for medicalContentType {}", mdm.getValue().getClass().toString(), mdm.getType() );
				log.warn( "Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getValue().getClass().toString() );
			}
		}
	}

	/**
	 * Associations are ignored for this record type; parent and child MDOs leave the record
	 * unchanged.
	 */
	@Override
	public void fromMdmRecordAssociationsData( MDO parentMdo, List<MDO> childMdos ) {
	}

	@Override
	public Calendar getTreatmentDate() {
		// Uses this instance's own dates with the same fallback as the export path, and returns
		// null when none of the three is set.
		DateTime medicalDateTime = getMedicalDateTime( this );
		return medicalDateTime != null ? medicalDateTime.toCalendar( Locale.getDefault() ) : null;
	}

	public DpDateTime getCreated() {
		return created;
	}

	public void setCreated( DpDateTime created ) {
		this.created = created;
	}

	public DpDateTime getValueDate() {
		return valueDate;
	}

	public void setValueDate( DpDateTime valueDate ) {
		this.valueDate = valueDate;
	}

}
