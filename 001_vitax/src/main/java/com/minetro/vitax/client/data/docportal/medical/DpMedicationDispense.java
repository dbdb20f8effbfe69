/*
 * Converts medication dispense records in both directions, between the portal's object state and
 * the MDM record model. Incoming data goes through the constructor, which reads an
 * ObjectstateObject, and toMdmRecordData then passes a fresh instance and its chosen medical date
 * to DpMedicationDispenseHandler. Outgoing data goes through fromMdmRecordData, which copies a
 * MedicationDispense into the @DpName fields. Drug and dosage details are filled by helpers
 * inherited from DpMedicationBasic. Prices are kept as strings, with their currency in a separate
 * field.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.MedicationDispense;
import com.jalmenex.life.mdm.core.MonetaryAmount;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpMedicationDispenseHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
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

public class DpMedicationDispense extends DpMedicationBasic
{
	private static final Logger log = LoggerFactory.getLogger(DpMedicationDispense.class);
	
	private static final long serialVersionUID = 3686256079272206149L;

	/**
	 * Stays null when the source quantity is null or 0, because fromMdmRecordData skips both
	 * cases.
	 */
	@DpName
	private Integer quantity;

	@DpName
	private String comment;

	/**
	 * Holds the amount's toString() form, and currencyOfCoPayment holds its currency. Both are set
	 * only when MdmUtils.hasValue accepts the value.
	 */
	@DpName
	private String coPayment;

	@DpName
	private String currencyOfCoPayment;

	/**
	 * Filled the same way as coPayment, from the dispense's unit price, with the currency in
	 * currencyOfUnitPrice.
	 */
	@DpName
	private String unitPrice;

	@DpName
	private String currencyOfUnitPrice;

	@DpName
	private String producer;

	@DpName
	private String packageNorm;

	@DpName
	private String packageSize;
	
	@DpName
	private Integer divisibility;
	
	public DpMedicationDispense()
	{
		super(HostActionType.MedicationDispense);
	}
	
	/**
	 * When the object is null, only the superclass receives it and this class's fields keep their
	 * defaults.
	 */
	public DpMedicationDispense(ObjectstateObject object) throws ClientException{
		super(object, HostActionType.MedicationDispense);
		if (object != null)
		{
			fromObjectstateObject(object);
		}
	}

	@Override
	public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid,
			MdmRecordData mdmRecordData) throws ClientException
	{
		// Builds a separate instance from the object, so the fields of the instance this is called
		// on are not read.
		DpMedicationDispense dpRecord = new DpMedicationDispense(object);
		DpMedicationDispenseHandler.createMdmRecordData(currentInstitution, vxPatientUid,
				getMedicalDateTime(dpRecord), mdmRecordData).mapDp2MdmRecordData(dpRecord);
	}
	
	/**
	 * The first non-empty date wins: valueDate, then created, then date. For example, with
	 * valueDate empty and created set, created's DateTime is returned. The result is null when all
	 * three are empty.
	 */
	private DateTime getMedicalDateTime(DpMedicationDispense dpRecord)
	{
		return  DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime() : 
			DpDateTime.isNotEmpty(dpRecord.getCreated()) ? dpRecord.getCreated().getDateTime() : 
				DpDateTime.isNotEmpty(dpRecord.getDate()) ? dpRecord.getDate().getDateTime() : null;
	}

	@Override
	public void fromMdmRecordData(MDO mdm)
	{
		// Any other value type is ignored, and this instance is left unchanged, including its
		// record and MDO ids.
		if (mdm.getValue() != null && mdm.getValue() instanceof MedicationDispense)
		{
			MedicationDispense medication = (MedicationDispense) mdm.getValue();
			setDataRecordID(mdm.getExId());
			setMdoId(mdm.getId());
			
			// One exception stops the remaining steps, and fields already set keep their values.
			// The log shows the product name and code, which are still null if the failure came
			// before the drug step.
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
					// These inherited helpers read the drug directly and are called only when a
					// drug is present.
					assignIngredients(drug);
					assignAtcs(drug);
					assignRoA(drug);
					
					setProducer(drug.getProducer());
					setPackageNorm(drug.getPackageNorm());
					setPackageSize(drug.getPackageSize());
					setDivisibility(drug.getDivisibility());
				}
	
				Dosage dosage = medication.getDosage();
				if (dosage != null)
				{
					assignAmount(dosage);
					assignDosage(dosage);
					// Runs after assignRoA, so route-of-administration data from the dosage is
					// applied after the drug's.
					assignRoAFromDosage(dosage);
				}
				// A quantity of 0 is treated like a missing one, and the field stays null.
				if (medication.getQuantity() != null && medication.getQuantity().intValue() != 0)
					setQuantity(medication.getQuantity());
	
				if (!StringTools.isEmpty(medication.getComment()))
					setComment(medication.getComment());
	
				MonetaryAmount coPayment = medication.getCoPayment();
				if (coPayment != null && MdmUtils.hasValue(coPayment.getValue()))
				{
					setCoPayment(coPayment.getValue().toString());
					setCurrencyOfCoPayment(coPayment.getCurrency());
				}
	
				MonetaryAmount unitPrice = medication.getUnitPrice();
				if (unitPrice != null && MdmUtils.hasValue(unitPrice.getValue()))
				{
					setUnitPrice(unitPrice.getValue().toString());
					setCurrencyOfUnitPrice(unitPrice.getCurrency());
				}
			}
			catch (Exception e)
			{
				log.error("MedicationDispense: {} {{}}",getProdName(),getProdCode(),e);
			}

		}
	}

	public Integer getQuantity()
	{
		return quantity;
	}

	public void setQuantity(Integer quantity)
	{
		this.quantity = quantity;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getCoPayment()
	{
		return coPayment;
	}

	public void setCoPayment(String coPayment)
	{
		this.coPayment = coPayment;
	}

	public String getUnitPrice()
	{
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public String getCurrencyOfCoPayment()
	{
		return currencyOfCoPayment;
	}

	public void setCurrencyOfCoPayment(String currencyOfCoPayment)
	{
		this.currencyOfCoPayment = currencyOfCoPayment;
	}

	public String getCurrencyOfUnitPrice()
	{
		return currencyOfUnitPrice;
	}

	public void setCurrencyOfUnitPrice(String currencyOfUnitPrice)
	{
		this.currencyOfUnitPrice = currencyOfUnitPrice;
	}

	public String getProducer()
	{
		return producer;
	}

	public void setProducer(String producer)
	{
		this.producer = producer;
	}

	public String getPackageNorm()
	{
		return packageNorm;
	}

	public void setPackageNorm(String packageNorm)
	{
		this.packageNorm = packageNorm;
	}

	public String getPackageSize()
	{
		return packageSize;
	}

	public void setPackageSize(String packageSize)
	{
		this.packageSize = packageSize;
	}

	public Integer getDivisibility()
	{
		return divisibility;
	}

	public void setDivisibility(Integer divisibility)
	{
		this.divisibility = divisibility;
	}
}
