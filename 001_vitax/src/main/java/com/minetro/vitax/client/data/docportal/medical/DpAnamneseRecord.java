/*
 * Maps an anamnesis free-text record between a document-portal object state and MDM record data.
 * The constructor that takes an ObjectstateObject fills fields through fromObjectstateObject.
 * toMdmRecordData rebuilds a record from the given object and passes it to DpAnamneseHandler,
 * together with a medical timestamp taken from the value date, the creation time or the date.
 * fromMdmRecordData goes the other way: it copies ids and dates and turns the MDM value's
 * description into the field text. The created timestamp is read both when choosing the medical
 * time and in getTreatmentDate.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Anamnesis;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.NumberOfChildbirth;
import com.jalmenex.life.mdm.core.NumberOfChildren;
import com.jalmenex.life.mdm.core.NumberOfPregnancies;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpAnamneseHandler;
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

public class DpAnamneseRecord extends DpFreeText {

	private static final long serialVersionUID = 5932238005980769304L;

	@DpName
	private String text;

	public DpAnamneseRecord() {
		super(HostActionType.AnamneseRecord, MedicalContentType.ANAMNESIS);
	}

	public DpAnamneseRecord(ObjectstateObject po) throws ClientException {
		super(po, HostActionType.AnamneseRecord, MedicalContentType.ANAMNESIS);
		// A null object still reaches the superclass constructor, but field population is skipped.
		if (po != null) {
			fromObjectstateObject(po);
		}
	}

	public void setText(String text) {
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
	public void setFieldText(String text) {
		this.setText(text);
	}

	@Override
	public String getMdmRecordType() {
		return "core.freetext.anamnesis";
	}

	@Override
	public void toMdmRecordData(ObjectstateObject object, Institution currentInstitution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
		// Builds a fresh record from the passed object instead of using this instance's fields, so
		// the mapping reflects that object's state.
		DpAnamneseRecord dpRecord = new DpAnamneseRecord(object);
		DpAnamneseHandler.createMdmRecordData(currentInstitution, vxPatientUid, getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
	}

	private DateTime getMedicalDateTime(DpAnamneseRecord dpRecord) {
		// The first non-empty source wins. For example, with an empty value date and a set created
		// time, the created time is used. If all three are empty, null is passed to the handler.
		return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime()
			: DpDateTime.isNotEmpty(dpRecord.getCreated()) ? dpRecord.getCreated().getDateTime()
				: DpDate.isNotEmpty(dpRecord.getDate()) ? new DateTime(dpRecord.getDate().getDate())
					: null;
	}

	@Override
	public void fromMdmRecordData(MDO mdm) {
		// A record whose value is null is ignored, and every field keeps its current value.
		if (mdm.getValue() != null) {
			setDataRecordID(mdm.getExId());
			setMdoId(mdm.getId());
			if (mdm.getDate() != null) {
				// The created timestamp is taken from c before CalendarTools.normalize runs, and
				// the date is read after it.
				Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
				setCreated(new DpDateTime(c));
				CalendarTools.normalize(c);
				setDate(new DpDate(c.getTime()));
			}
			// The value is cast to Medical before its type is checked, so every value reaching
			// this point must be a Medical.
			if (((Medical) mdm.getValue()).getDate() != null) {
				setValueDate(new DpDateTime(((Medical) mdm.getValue()).getDate()));
			}
			if (mdm.getValue() instanceof Anamnesis) {
				Anamnesis anamnesis = (Anamnesis) mdm.getValue();
				setFieldText(anamnesis.getDescription());
				setComment(anamnesis.getComment());
			} else if (mdm.getValue() instanceof NumberOfChildbirth) {
				NumberOfChildbirth numberOfChildbirth = (NumberOfChildbirth) mdm.getValue();
				// The field text is the content type's string form, a space, then the description.
				// The two branches below follow the same pattern.
				setFieldText(MedicalContentType.NUMBER_OF_CHILDBIRTH + " " + numberOfChildbirth.getDescription());
			} else if (mdm.getValue() instanceof NumberOfChildren) {
				NumberOfChildren numberOfChildren = (NumberOfChildren) mdm.getValue();
				setFieldText(MedicalContentType.NUMBER_OF_CHILDREN + " " + numberOfChildren.getDescription());
			} else if (mdm.getValue() instanceof NumberOfPregnancies) {
				NumberOfPregnancies numberOfPregnancies = (NumberOfPregnancies) mdm.getValue();
				setFieldText(MedicalContentType.NUMBER_OF_PREGNANCIES + " " + numberOfPregnancies.getDescription());
			} else {
				// Value types without a branch here fall back to the parent's mapping.
				super.fromMdmRecordData(mdm);
			}
		}
	}

	@Override
	public void fromKeyValues(String sdkType, Map<String, List<String>> keyValues) {
		// do nothing
	}

	@Override
	public Calendar getTreatmentDate() {
		// Uses the parent's treatment date when it has one. Otherwise it uses the created time's
		// calendar, or null when created is empty.
		return (super.getTreatmentDate() != null)
			? super.getTreatmentDate() : (DpDateTime.isNotEmpty(getCreated())
				? getCreated().getCalendar() : null);
	}

	@Override
	public void fromMdmRecordAssociationsData(MDO parentMdo, List<MDO> childMdos) {
		// No case supported
	}

	/**
	 * Starts as an empty DpDateTime, so the fallbacks above test emptiness with isNotEmpty rather
	 * than comparing against null.
	 */
	@DpName
	private DpDateTime created = new DpDateTime();

	public DpDateTime getCreated() {
		return created;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}

}
