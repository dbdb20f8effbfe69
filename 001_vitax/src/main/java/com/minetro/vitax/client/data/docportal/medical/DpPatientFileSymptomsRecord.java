/*
 * Holds a symptom entry as free text, keeping the text in its own field and exposing it through
 * the field-text accessors that DpFreeText uses. Export reads a fresh record from object state and
 * passes it, with a date chosen from valueDate or the day date, to DpSymptomsHandler. Import
 * copies date and ids for any value, then handles Symptom values here and passes every other value
 * to the superclass.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Symptom;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpSymptomsHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Data structure for "Symptome" / PatientFile.Symptoms.Record
 * 
 */
public class DpPatientFileSymptomsRecord extends DpFreeText {

	private static final long serialVersionUID = 7132142101952431103L;

	public DpPatientFileSymptomsRecord() {
		super( HostActionType.PatientFileSymptomsRecord, MedicalContentType.SYMPTOMS );
	}

	public DpPatientFileSymptomsRecord( ObjectstateObject object ) throws ClientException {
		super( object, HostActionType.PatientFileSymptomsRecord, MedicalContentType.SYMPTOMS );
		if ( object != null )
			fromObjectstateObject( object );
	}

	@DpName( name = "symptomsText" )
	private String text;

	public void setText( String text ) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String getFieldText() {
		return getText();
	}

	@Override
	public void setFieldText( String content ) {
		setText( content );
	}

	@Override
	public String getMdmRecordType() {
		return "core.freetext.symptoms";
	}

	@Override
	public void toMdmRecordData( ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData )
			throws ClientException {
		final DpPatientFileSymptomsRecord dpRecord = new DpPatientFileSymptomsRecord( object );
		DpSymptomsHandler.createMdmRecordData( currentInstitution, vxPatientUid, getMedicalDateTime( dpRecord ), mdmRecordData ).mapMdmRecordData(
				dpRecord );
	}

	/**
	 * valueDate wins; otherwise the day-level DpDate is turned into a DateTime, and null comes
	 * back when both are empty.
	 */
	private DateTime getMedicalDateTime( DpPatientFileSymptomsRecord dpRecord ) {
		return DpDateTime.isNotEmpty( dpRecord.getValueDate() ) ? dpRecord.getValueDate().getDateTime()
				: ( DpDate.isNotEmpty( dpRecord.getDate() ) ? new DateTime( dpRecord.getDate().getDate() ) : null );
	}

	@Override
	public void fromMdmRecordData( MDO mdm ) {
		// Date and ids are set for any non-null value before the type check, so they are in place
		// before the superclass call below as well.
		if ( mdm.getValue() != null ) {
			if ( mdm.getDate() != null ) {
				Calendar c = mdm.getDate().toCalendar( Locale.getDefault() );
				CalendarTools.normalize( c );
				// Only the normalized day is kept, as a DpDate, not the full timestamp.
				setDate( new DpDate( c.getTime() ) );
			}
			setDataRecordID( mdm.getExId() );
			setMdoId( mdm.getId() );
		}
		if ( mdm.getValue() != null && mdm.getValue() instanceof Symptom ) {
			Symptom symptom = (Symptom) mdm.getValue();
			// The description goes through setFieldText, which stores it in the text field.
			setFieldText( symptom.getDescription() );
			if ( symptom.getDate() != null )
				setValueDate( new DpDateTime(
						symptom.getDate() ) );
			setComment( symptom.getComment() );
		} else {
			// Values that are not Symptom, including a null value, are handled by DpFreeText.
			super.fromMdmRecordData( mdm );
		}
	}

	/**
	 * Key-value input is ignored for this record type, so the record is left unchanged.
	 */
	@Override
	public void fromKeyValues( String sdkType, Map<String, List<String>> keyValues ) {
	}

}
