/*
 * Classifies one MDO for export and records how medically reliable its creator is, both computed
 * once in the constructor. Only the export status can change later, through updateExportStatus or
 * setExportStatus; reliability stays as first resolved. The export check uses the local MDO status
 * store through the Database singleton and the record service's own institution id.
 */
package com.minetro.vitax.client.ui;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.business.contract.MedicalReliability;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.api.MedicalExportStatus;
import com.minetro.vitax.client.medical.data.IMdmRecord;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class MdoPreparatory {
	/**
	 * Null when the MDO fails the preconditions in getExportStatus, otherwise one of the four
	 * statuses that method returns.
	 */
	private MedicalExportStatus					exportStatus;
	private final MedicalReliability			reliability;

	public MdoPreparatory(final MDO mdo, final MdmRecordService phr, final Map<String, DpPropertyDescription> supportedMdoTypes,
			final boolean forceOwnMdos) {
		exportStatus = getExportStatus(mdo, phr, supportedMdoTypes, forceOwnMdos);
		reliability = getMedicalReliable(mdo, phr);
	}

	/**
	 * Gaining the export status
	 * 
	 * @param mdo
	 *            This MDO will be prepared
	 * @param phr
	 *            the record service providing the own institution
	 * @param supportedMdoTypes
	 *            a type map with types which can be exported
	 * @param forceOwnMdos
	 *            true if own mdos can be (re)exported
	 * @return the export status
	 */
	private MedicalExportStatus getExportStatus(final MDO mdo, final MdmRecordService phr, final Map<String, DpPropertyDescription> supportedMdoTypes, final boolean forceOwnMdos) {
		// A missing value, id, creator, record service or type map, or a value that is not an
		// IMdmRecord, yields null rather than a status. The check order matters: an MDO already in
		// the status store reports SUCCESSFUL even when it is the institution's own.
		if (mdo.getValue() != null && StringUtils.isNotEmpty(mdo.getId()) && mdo.getValue() instanceof IMdmRecord && phr != null && supportedMdoTypes != null
				&& StringUtils.isNotEmpty(mdo.getCreator())) {
			if (alreadyExported(mdo, phr.getInstitutionUid())) {
				return MedicalExportStatus.SUCCESSFUL;
			}
			if (!forceOwnMdos && StringUtils.equals(mdo.getCreator(), phr.getInstitutionUid())) {
				return MedicalExportStatus.NEEDLESS;
			}
			if (!isPartOfSupportedMdoTypes(mdo, supportedMdoTypes)) {
				return MedicalExportStatus.NOTIMPLEMENTED;
			}
			return MedicalExportStatus.READY2EXPORT;
		}
		return null;
	}

	private boolean alreadyExported(final MDO mdo, final String institutionUid) {
		// Both ids must be in UUID text form, or UUID.fromString throws and the exception leaves
		// the constructor.
		return Database.getInstance().getMdoStatusDao().get(UUID.fromString(institutionUid), UUID.fromString(mdo.getId())) != null;
	}
	
	private boolean isPartOfSupportedMdoTypes(final MDO mdo, final Map<String, DpPropertyDescription> supportedMdoTypes) {
		// Type keys are matched in lower case, so a type "Lab" finds an entry stored under "lab".
		if (supportedMdoTypes != null && supportedMdoTypes.get(StringUtils.lowerCase(mdo.getType())) != null) {
			return true;
		}
		return false;
	}
	
	private MedicalReliability getMedicalReliable(MDO mdo, MdmRecordService phr) {
		// Without a record service the creator cannot be rated, so the result falls back to
		// UNRELIABLE.
		if (phr != null) {
			return phr.getMedicalReliable(mdo.getCreator());
		}
		else {
			return MedicalReliability.UNRELIABLE;
		}
	}

	public MedicalExportStatus getExportStatus() {
		return exportStatus;
	}

	public void setExportStatus(final MedicalExportStatus exportStatus) {
		this.exportStatus = exportStatus;
	}

	public MedicalReliability getReliability() {
		return reliability;
	}

	/**
	 * Reliability is not recomputed here.
	 */
	public void updateExportStatus(MDO mdo, MdmRecordService phr, Map<String, DpPropertyDescription> supportedMdoTypes, boolean forceOwnMdos) {
		setExportStatus(getExportStatus(mdo, phr, supportedMdoTypes, forceOwnMdos));
	}
}
