/*
 * Sends a patient's MDM record data to a host system and then calls a customfunction there.
 * pushForeignMedicalData builds an import order addressed to the named primary system, and
 * prepareSelectedMedicalData turns the record data into a flat list of objectstate objects. Each
 * object is sent to the portal with a part annotation, and finally the result handler's
 * customfunction is invoked at the origin host. The return value is the customfunction's result,
 * or -1 when there was nothing to send.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpForeignMedicalContent;
import com.minetro.vitax.client.data.docportal.DpImportMedicalData;
import com.minetro.vitax.client.data.docportal.DpPushMedicalDataReply;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpForeignMedicalDataHandler extends DpHostCustomfunction {

	private static final Logger log = LoggerFactory.getLogger(DpForeignMedicalDataHandler.class);

	public static int pushForeignMedicalData(UUID vxInstitutionUid, UUID vxPatientUid, MdmRecordData mdmRecordData, String primarySystem, String resultInfo)
			throws ClientException, BusinessException {
		DpForeignMedicalDataHandler handler = new DpForeignMedicalDataHandler();
		return handler.sendForeignMedicalData2Host(vxInstitutionUid, vxPatientUid, mdmRecordData, primarySystem, resultInfo);
	}

	private int sendForeignMedicalData2Host(UUID vxInstitutionUid, UUID vxPatientUid, MdmRecordData mdmRecordData, String primarySystem, String resultInfo)
			throws ClientException, BusinessException {
		DpImportMedicalData orderObject = new DpImportMedicalData();
		// A fresh random id for each push; the reply below is constructed with it, and the order
		// object is converted under it.
		orderObject.setObjectId(UUID.randomUUID().toString());
		orderObject.setOrigin(primarySystem);
		// Resolves the host id for the system name, while the name itself is kept as origin for
		// the customfunction call.
		orderObject.setOriginId(DocPortal.getInstance().findHostIdByName(primarySystem));
		orderObject.setVxPatientUid(vxPatientUid.toString());
		orderObject.setVxInstitutionUid(vxInstitutionUid.toString());
		orderObject.setIncludePatientEntries(true);
		return sendMedicalData2Host(vxInstitutionUid, vxPatientUid, mdmRecordData, orderObject, primarySystem, resultInfo);
	}

	private int sendMedicalData2Host(UUID vxInstitutionUid, UUID vxPatientUid, MdmRecordData mdmRecordData, DpImportMedicalData orderObject,
			String primarySystem, String resultInfo) throws ClientException, BusinessException {
		List<ObjectstateObject> results = prepareSelectedMedicalData(mdmRecordData, orderObject, vxInstitutionUid, vxPatientUid);

		// Stays -1 when no objects were prepared, which tells the caller that nothing reached the
		// host.
		int rc = -1;
		if (CollectionUtils.isNotEmpty(results)) {
			DpPushMedicalDataReply reply = new DpPushMedicalDataReply(orderObject.getObjectId());
			Integer part = Integer.valueOf(0);
			for (ObjectstateObject result : results) {
				// The counter returned by addPartAnnotation is passed to the next call together
				// with the total number of objects.
				part = DocPortalEntity.addPartAnnotation(result, part, results.size());
				reply.sendReply2DocPortal(result);
			}

			// The customfunction is called only after every part has been sent to the portal.
			String customfunctionName = determineHostCustomfunctionName(DpForeignMedicalDataResultHandler.defaultCustomfunction);
			log.debug("Call customfunction {} at host {}", customfunctionName, orderObject.getOriginId());
			rc = reply.sendComplexCustomfunction2Host(new DpForeignMedicalDataResultHandler(vxInstitutionUid.toString(), vxPatientUid.toString(),
					customfunctionName, orderObject.getOrigin(), primarySystem, resultInfo), orderObject.getOrigin(), customfunctionName,
					true, resultInfo);
		}

		return rc;
	}

	private List<ObjectstateObject> prepareSelectedMedicalData(MdmRecordData mdmRecordData, DpImportMedicalData orderObject, UUID institutionUid,
			UUID patientUid) throws ClientException, BusinessException {
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		// Missing or empty record data yields an empty list with only a warning.
		if ((mdmRecordData != null) && (mdmRecordData.getMedicalData() != null) && (mdmRecordData.getMedicalData().size() > 0)) {
			OfficeModel office = OfficeModel.getInstance(institutionUid);
			orderObject.createObjectstatesFromMdoRecordData(office, mdmRecordData, patientUid);
			// Without authors nothing is added, not even the order object, so the caller returns
			// -1 without a warning.
			if (CollectionUtils.isNotEmpty(orderObject.getAuthors())) {
				// The order object goes first, then each author's object followed by all its
				// nested objects; parts are sent in this order.
				results.add(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
				for (DpForeignMedicalContent medicalAuthor : orderObject.getAuthors()) {
					// Only patient-type authors with patient data get the address, and an empty
					// lookup keeps their existing one. A patient id that is not a UUID makes
					// UUID.fromString throw.
					if ((medicalAuthor.getAuthor() != null) && (StringUtils.equalsIgnoreCase(medicalAuthor.getAuthor().getType(), HostActionType.Patient.getName()))
							&& (medicalAuthor.getAuthor().getPatient() != null)) {
						String lifeKeyEmailAddress = getLifeKeyEmailAddress(institutionUid, UUID.fromString(medicalAuthor.getAuthor().getPatient().getVxPatientId()));
						if (StringUtils.isNotEmpty(lifeKeyEmailAddress)) {
							medicalAuthor.getAuthor().getPatient().setEmailAddress(lifeKeyEmailAddress);
						}
					}

					ObjectstateObject object = medicalAuthor.toObjectstateObject(medicalAuthor.getObjectId(), medicalAuthor.getOriginId(),
							medicalAuthor.getObjectState());
					object.setParentObject(medicalAuthor.getParentName(), medicalAuthor.getParentId());
					results.add(object);
					results.addAll(medicalAuthor.getAllObjectstateObjects());
				}
			}
		} else {
			log.warn("Couldn't add MDO because of Unknown author!");
		}

		return results;
	}

	/**
	 * Looks the address up through the institution's office model on every call.
	 */
	private String getLifeKeyEmailAddress(UUID vxInstitutionUid, UUID vxPatientUid) {
		return OfficeModel.getInstance(vxInstitutionUid).getEServices().getLifeKeyEmailAddress(vxPatientUid);
	}
}
