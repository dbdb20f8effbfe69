/*
 * Holds an orderable-drugs synchronization action for one patient, identified by a patient uid and
 * a patient number, together with its medication records. convertAllOrderableDrugs turns a
 * collection of objectstate objects into medication records. It looks up each object's name in
 * this class's property descriptions and converts only those whose element class is
 * DpPatientFileMedicationRecord. The result is returned to the caller and is not stored in
 * medicationRecords.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DpSynchronizeEsOrderableDrugs extends DocPortalEntity {

	private static final long serialVersionUID = 4579031519199524289L;

	@DpName(isHostaction = false)
	private String vxPatientUid;

	@DpName(name = "patientId", isHostaction = false)
	private String aisPatientNumber;

	@DpName(name = "medicationRecord", elementType = DpPatientFileMedicationRecord.class, isHostaction = false)
	private List<DpPatientFileMedicationRecord> medicationRecords;

	/**
	 * Constructor
	 */
	public DpSynchronizeEsOrderableDrugs() {
		super(HostActionType.SynchronizeEsOrderableDrugs);
	}

	/**
	 * Constructor
	 * 
	 * @param order
	 * @throws ClientException
	 */
	public DpSynchronizeEsOrderableDrugs(ObjectstateObject order) throws ClientException {
		super(HostActionType.SynchronizeEsOrderableDrugs);
		// With a null order the entity keeps its defaults, and only the action type is set.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Kombiniert alle ObjectState Objekte zu einer Liste von DpPatientFileMedicationRecord
	 *
	 * @param objects
	 * @throws ClientException Wenn DpPatientFileMedicationRecord keinen Default Konstruktor hat
	 */
	public List<DpPatientFileMedicationRecord> convertAllOrderableDrugs(Collection<ObjectstateObject> objects) throws ClientException {
		List<DpPatientFileMedicationRecord> drugs = new ArrayList<>();

		// Null or empty input yields an empty list, never null.
		if ((objects != null) && (objects.size() > 0)) {
			Map<String, DpPropertyDescription> values = getPropertyDescriptions(this.getClass());
			for (ObjectstateObject object : objects) {
				// The object name is lowercased before the lookup; an object whose name is null
				// would throw here.
				DpPropertyDescription property = values.get(object.getObjectName().toLowerCase());
				// Objects whose name matches no property, or a property of another element class,
				// are skipped silently.
				if (property != null && property.isObjectstate() && property.getElementClass() == DpPatientFileMedicationRecord.class) {
					try {
						// Each match gets a fresh instance through the no-argument constructor and
						// is then filled from the object.
						DpPatientFileMedicationRecord entity = (DpPatientFileMedicationRecord) property.getElementClass().newInstance();
						entity.fromObjectstateObject(object);
						drugs.add(entity);
					} catch (Exception exn) {
						// Any exception, from instantiation or from mapping the object, ends the
						// whole conversion with an UNKNOWN ClientException, and records converted
						// so far are not returned.
						throw new ClientException(ClientErrorType.UNKNOWN, "Class " + property.getElementClass().getName() + " must have a default constructor");
					}
				}
			}
		}
		return drugs;
	}

	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public List<DpPatientFileMedicationRecord> getMedicationRecords() {
		return medicationRecords;
	}

	public void setMedicationRecords(List<DpPatientFileMedicationRecord> medicationRecords) {
		this.medicationRecords = medicationRecords;
	}

	public String getAisPatientNumber() {
		return aisPatientNumber;
	}

	public void setAisPatientNumber(String aisPatientNumber) {
		this.aisPatientNumber = aisPatientNumber;
	}
}
