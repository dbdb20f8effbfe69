/*
 * Holds one medication entry and maps it between several models: prescription requests, orderable
 * drugs, MDM Medication or FreeText values, and portal object state exported through
 * DpMedicationHandler. The permanent flag is kept as a string in two fields, and getRepeat falls
 * back from the repeat field to the deprecated permanent one, which isPermanentMedication then
 * parses. Product code, name, coding system and dosage form come from the base class and are
 * filled from whichever source model is mapped. The medical date for export is picked by a
 * fallback over valueDate, created and the inherited date.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.mdm.core.Medication;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileMedicationRecord extends DpMedicationBasic {

	private static final long serialVersionUID = 8189893765329089043L;

	private static final Logger log = LoggerFactory.getLogger( DpPatientFileMedicationRecord.class );

	public DpPatientFileMedicationRecord() {
		super( HostActionType.PatientFileMedicationRecord );
	}

	/**
	 * The object is passed to the superclass as well, and the fields here are read from it only
	 * when it is non-null.
	 */
	public DpPatientFileMedicationRecord( ObjectstateObject object ) throws ClientException {
		super( object, HostActionType.PatientFileMedicationRecord );
		if ( object != null )
			fromObjectstateObject( object );
	}

	/**
	 * Deprecated, but still the fallback source in getRepeat and still written by both mapping
	 * methods alongside repeat.
	 */
	@Deprecated
	@DpName( name = "permanent" )
	private String permanent;

	@DpName( name = "isrepeat" )
	private String repeat;

	@DpName
	private String remarks;

	@DpName
	private DpDateTime beginOfMed = new DpDateTime();

	@DpName
	private DpDateTime endOfMed = new DpDateTime();

	@DpName( scanable = false, isObjectstate = false )
	private String reasonForMedication;

	@DpName( name = "isDischarged", scanable = false, isObjectstate = false )
	private boolean discharged;

	@DpName( name = "orderableUntil", scanable = false, isHostaction = false )
	private DpDate orderableUntil = new DpDate();

	public void setPermanent( String permanent ) {
		this.permanent = permanent;
	}

	public String getPermanent() {
		return permanent;
	}

	public void setRepeat( String repeat ) {
		this.repeat = repeat;
	}

	public String getRepeat() {
		// An empty repeat value falls back to the permanent value, so records that only carry the
		// old field still report their flag.
		if ( StringTools.isEmpty( repeat ) )
			return getPermanent();
		return repeat;
	}

	public boolean isPermanentMedication() {
		// Boolean.valueOf yields true only for "true" in any letter case; "yes", "1" or an empty
		// or null value all give false.
		if ( StringTools.isEmpty( getRepeat() ) )
			return false;
		return Boolean.valueOf( getRepeat() );
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks( String remarks ) {
		this.remarks = remarks;
	}

	public DpDateTime getBeginOfMed() {
		return beginOfMed;
	}

	public void setBeginOfMed( DpDateTime beginOfMed ) {
		this.beginOfMed = beginOfMed;
	}

	public DpDateTime getEndOfMed() {
		return endOfMed;
	}

	public void setEndOfMed( DpDateTime endOfMed ) {
		this.endOfMed = endOfMed;
	}

	/**
	 * Nothing is copied unless the request has a code, and this also skips the permanent flag and
	 * the last prescription date.
	 */
	public void mapDpMedication( PrescriptionRequest dpo ) {

		if ( dpo.getCode() != null ) {

			setProdCodingSystem( dpo.getCode().getCatalogName() );
			setProdCode( dpo.getCode().getCode() );
			setProdName( dpo.getCode().getDescription() );

			// A missing or empty description is replaced by the code text, so the name set just
			// above is overwritten only in that case.
			if ( StringUtils.isEmpty( dpo.getCode().getDescription() ) ) {
				setProdName( dpo.getCode().getCodeText() );
			}

			// Both fields get the same string so getRepeat and getPermanent agree.
			if ( dpo.getPermanent() != null ) {
				setPermanent( dpo.getPermanent().toString() );
				setRepeat( dpo.getPermanent().toString() );
			}

			if ( dpo.getLastPrescriptionDate() != null ) {
				// The last prescription date goes into the inherited date field, which is the last
				// fallback in getMedicalDateTime.
				setDate( new DpDateTime( dpo.getLastPrescriptionDate() ) );
			}
		}
	}

	@Override
	public void toMdmRecordData( ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData )
			throws ClientException {
		// Reads from the given object rather than this instance, as the other records do.
		final DpPatientFileMedicationRecord dpRecord = new DpPatientFileMedicationRecord( object );
		DpMedicationHandler.createMdmRecordData( currentInstitution, vxPatientUid, getMedicalDateTime( dpRecord ), mdmRecordData )
				.mapMdmRecordData( dpRecord );
	}

	/**
	 * Order is valueDate, created, then date; null when all three are empty.
	 */
	public DateTime getMedicalDateTime( DpPatientFileMedicationRecord dpRecord ) {
		return DpDateTime.isNotEmpty( dpRecord.getValueDate() ) ? dpRecord.getValueDate().getDateTime()
				: ( DpDateTime.isNotEmpty( dpRecord.getCreated() ) ? dpRecord.getCreated().getDateTime()
						: ( DpDateTime.isNotEmpty( dpRecord.getDate() ) ? dpRecord.getDate().getDateTime() : null ) );
	}

	/**
	 * Converts this frontend record to an {@link OrderableDrug} for a prescription request.
	 * 
	 * @return An {@link OrderableDrug} whose attributes are set with the values from this frontend record.
	 */
	public OrderableDrug toOrderableDrug() {
		// The product name becomes the code description; validUntil is set only when
		// orderableUntil is not empty and otherwise stays at the drug's default.
		final OrderableDrug drug = new OrderableDrug();

		final CodedEntry code = new CodedEntry();
		code.setCatalogName( getProdCodingSystem() );
		code.setCode( getProdCode() );
		code.setDescription( getProdName() );
		drug.setCode( code );
		drug.setDosageForm( getDosageFormName() );
		if ( DpDate.isNotEmpty( getOrderableUntil() ) ) {
			drug.setValidUntil( getOrderableUntil().getLocalDate() );
		}
		return drug;

	}

	/**
	 * With a null code the product fields are left unchanged, and a null validUntil keeps the
	 * current orderableUntil rather than clearing it.
	 */
	public void fromOrderableDrug( OrderableDrug drug ) {
		if ( drug.getCode() != null ) {
			setProdCode( drug.getCode().getCode() );
			setProdName( drug.getCode().getDescription() );
			setProdCodingSystem( drug.getCode().getCatalogName() );
		}
		setDosageFormName( drug.getDosageForm() );
		if ( drug.getValidUntil() != null ) {
			setOrderableUntil( new DpDate( drug.getValidUntil() ) );
		}
	}

	@Override
	public void fromMdmRecordData( MDO mdm ) {
		if ( mdm.getValue() != null && mdm.getValue() instanceof Medication ) {
			Medication medication = (Medication) mdm.getValue();
			setDataRecordID( mdm.getExId() );
			setMdoId( mdm.getId() );
			// Any exception during copying is logged with product name and code and swallowed, so
			// fields set before the failure remain and the caller is not told.
			try {
				if ( mdm.getDate() != null ) {
					Calendar c = mdm.getDate().toCalendar( Locale.getDefault() );
					setCreated( new DpDateTime( c ) );
					CalendarTools.normalize( c );
					setDate( new DpDateTime( c ) );
				}
				if ( medication.getDate() != null )
					setValueDate( new DpDateTime( medication.getDate() ) );
				if ( medication.getValidFrom() != null )
					setBeginOfMed( new DpDate( medication.getValidFrom() ).getDpDateTime() );
				if ( medication.getValidUntil() != null )
					setEndOfMed( new DpDate( medication.getValidUntil() ).getDpDateTime() );
				// The boolean becomes "true" or "false", and repeat copies that string so
				// isPermanentMedication agrees with the MDO.
				setPermanent( Boolean.valueOf( medication.isPermanent() ).toString() );
				setRepeat( getPermanent() );

				setDischarged( medication.isDischarged() );
				setReasonForMedication( medication.getReasonForMedication() );

				setRemarks( medication.getComment() );
				Drug drug = medication.getDrug();
				if ( drug != null ) {
					if ( drug.getCode() != null ) {
						// Here the code text is preferred over the description, the reverse of
						// mapDpMedication; with code text "A" and description "B" the name is "A".
						setProdName( StringUtils.isNotEmpty( drug.getCode().getCodeText() ) ? drug.getCode().getCodeText() : drug.getCode().getDescription() );
						setProdCodingSystem( drug.getCode().getCatalogName() );
						setProdCode( drug.getCode().getCode() );
					}
					if ( drug.getDosageForm() != null ) {
						setDosageFormName( drug.getDosageForm().getDescription() );
						setDosageFormCode( drug.getDosageForm().getCode() );
					}
					assignIngredients( drug );
					assignAtcs( drug );
					assignRoA( drug );
				}
				Dosage dosage = medication.getDosage();
				if ( dosage != null ) {
					assignAmount( dosage );
					assignDosage( dosage );
					assignRoAFromDosage( dosage );
				}

			} catch ( Exception e ) {
				log.error( "Medication: " + getProdName() + " {" + getProdCode() + "}", e );
			}

		} else if ( mdm.getValue() != null && mdm.getValue() instanceof FreeText ) {
			FreeText freeText = (FreeText) mdm.getValue();
			if ( mdm.getDate() != null ) {
				Calendar c = mdm.getDate().toCalendar( Locale.getDefault() );
				CalendarTools.normalize( c );
				setDate( new DpDateTime( c ) );
			}
			setProdName( freeText.getText() );
			setDataRecordID( mdm.getExId() );
			setMdoId( mdm.getId() );
		} else {
			log.info( "Unknown class {} for medicalContentType {}", mdm.getClass().toString(), mdm.getType() );
			log.warn( "Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString() );
		}
	}

	public void setReasonForMedication( final String reasonForMedication ) {
		this.reasonForMedication = reasonForMedication;
	}

	public String getReasonForMedication() {
		return this.reasonForMedication;
	}

	public void setDischarged( final boolean discharged ) {
		this.discharged = discharged;
	}

	public boolean isDischarged() {
		return discharged;
	}

	public DpDate getOrderableUntil() {
		return orderableUntil;
	}

	public void setOrderableUntil( final DpDate orderableUntil ) {
		this.orderableUntil = orderableUntil;
	}

	public boolean isEmpty() {
		// A record counts as empty when both product code and name are null or empty, whatever its
		// other fields hold.
		if ( StringUtils.isEmpty( this.getProdCode() ) && StringUtils.isEmpty( this.getProdName() ) ) {
			return true;
		}
		return false;

	}
}
