/*
 * Holds an outgoing-only medication statement. fromMdmRecordData copies a MedicationStatement's
 * date, drug, dosage, end and start dates, reason, status and remaining doses into the fields, and
 * toMdmRecordData does nothing. Drug and dosage details are filled by helpers inherited from
 * DpMedicationBasic. Every field declared here is marked isObjectstate = false.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMedicationStatement extends DpMedicationBasic
{
	private static final long serialVersionUID = -6933408712153322835L;
	private static final Logger log = LoggerFactory.getLogger(DpMedicationStatement.class);	
	
	public DpMedicationStatement() {
		super(OnlyOutgoingActionType.MedicationStatement);
	}
	
	/**
	 * A null object skips fromObjectstateObject, and all fields keep their defaults.
	 */
	public DpMedicationStatement(ObjectstateObject object) throws ClientException {
		super(OnlyOutgoingActionType.MedicationStatement);
		if (object != null){
			fromObjectstateObject(object);
		}
	}
	
	/**
	 * The date fields start as empty DpDateTime objects and are replaced only when the source has
	 * the matching date, so their getters return an empty value rather than null.
	 */
	@DpName(isObjectstate = false)
	private DpDateTime actualEndDate = new DpDateTime(); // Datum, an dem die Verschreibung endet oder beendet wurde.

	@DpName(isObjectstate = false)
	private String comment;

	@DpName(isObjectstate = false)
	private String description;

	@DpName(isObjectstate = false)
	private DpDateTime intendedEndDate = new DpDateTime(); // Datum, bis zu dem die beendete Verschreibung vorgesehen war.

	@DpName(isObjectstate = false)
	private String reasonForUse; // Grund der Verschreibung

	/**
	 * Copied from the source as is, so it can be null.
	 */
	@DpName(isObjectstate = false)
	private Integer remainingSingleDoses;

	@DpName(isObjectstate = false)
	private DpDateTime startDate = new DpDateTime(); // Startdatum der Verordnung.

	@DpName(isObjectstate = false)
	private String status;

	@Override
	public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid,
			MdmRecordData medicalData) throws ClientException
	{
		// medication statements are outgoing only, nothing to map
	}

	@Override
	public void fromMdmRecordData(MDO mdm)
	{
		// Any other value type is ignored, and this instance is left unchanged, including its ids.
		if (mdm.getValue() != null && mdm.getValue() instanceof MedicationStatement)
		{
			MedicationStatement medication = (MedicationStatement) mdm.getValue();
			setDataRecordID(mdm.getExId());
			setMdoId(mdm.getId());
			
			// One exception stops the remaining steps, and fields already set keep their values.
			// The log shows the product name and code, which are null if the failure came before
			// the drug step.
			try
			{
				if (mdm.getDate() != null)
				{
					// created is built from the full timestamp before CalendarTools.normalize
					// changes c. The changed calendar is then used for date.
					Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
					setCreated(new DpDateTime(c));
					CalendarTools.normalize(c);
					setDate(new DpDateTime(c));
				}
								
				if (medication.getDate() != null)
					setValueDate(new DpDateTime(medication.getDate()));
	
				Drug drug = medication.getDrug();
				if (drug != null)
				{
					if (drug.getCode() != null)
					{
						// Uses the code text as the product name, and falls back to the code's
						// description when the text is null or empty.
						setProdName(StringUtils.isNotEmpty(drug.getCode().getCodeText()) ? drug.getCode().getCodeText() : drug.getCode().getDescription());
						setProdCodingSystem(drug.getCode().getCatalogName());
						setProdCode(drug.getCode().getCode());
					}
					if (drug.getDosageForm() != null)
					{
						setDosageFormName(drug.getDosageForm().getDescription());
						setDosageFormCode(drug.getDosageForm().getCode());
					}
					// Called only when a drug is present. The dosage helpers below are called only
					// when a dosage is present.
					assignIngredients(drug);
					assignAtcs(drug);
					assignRoA(drug);
				}
	
				Dosage dosage = medication.getDosage();
				if (dosage != null)
				{
					assignAmount(dosage);
					assignDosage(dosage);
					assignRoAFromDosage(dosage);
				}
	
				// Copied even when null, unlike the comment check in the dispense mapping, so a
				// null source comment clears the field.
				setComment(medication.getComment());
				
				// Each date is converted through a Calendar in the default locale. A missing date
				// leaves the initial empty DpDateTime.
				if (medication.getActualEndDate() != null)
					setActualEndDate(new DpDateTime(medication.getActualEndDate().toCalendar(Locale.getDefault())));
				
				if (medication.getIntendedEndDate() != null)
					setIntendedEndDate(new DpDateTime(medication.getIntendedEndDate().toCalendar(Locale.getDefault())));
				
				if (medication.getStartDate() != null)
					setStartDate(new DpDateTime(medication.getStartDate().toCalendar(Locale.getDefault())));
				
				// Description, reason and remaining doses are copied as is, including null.
				setDescription(medication.getDescription());
				setReasonForUse(medication.getReasonForUse());
				
				setRemainingSingleDoses(medication.getRemainingSingleDoses());
				
				// Stored as the constant's name() string. A null status leaves the field
				// unchanged.
				if (medication.getStatus()!=null)
					setStatus(medication.getStatus().name());
			}
			catch (Exception e)
			{
				log.error("MedicationStatement: {} {{}}",getProdName(),getProdCode(),e);
			}
		}
	}

	public DpDateTime getActualEndDate()
	{
		return actualEndDate;
	}

	public void setActualEndDate(DpDateTime actualEndDate)
	{
		this.actualEndDate = actualEndDate;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public DpDateTime getIntendedEndDate()
	{
		return intendedEndDate;
	}

	public void setIntendedEndDate(DpDateTime intendedEndDate)
	{
		this.intendedEndDate = intendedEndDate;
	}

	public String getReasonForUse()
	{
		return reasonForUse;
	}

	public void setReasonForUse(String reasonForUse)
	{
		this.reasonForUse = reasonForUse;
	}

	public Integer getRemainingSingleDoses()
	{
		return remainingSingleDoses;
	}

	public void setRemainingSingleDoses(Integer remainingSingleDoses)
	{
		this.remainingSingleDoses = remainingSingleDoses;
	}

	/**
	 * Returns the initial empty DpDateTime when the statement had no start date.
	 */
	public DpDateTime getStartDate()
	{
		return startDate;
	}

	public void setStartDate(DpDateTime startDate)
	{
		this.startDate = startDate;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
