package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.PatientEnrollmentDataDto;

/**
 * Fake extension of certain {@link PatientEnrollmentDataDto} to improve BL
 * naming.
 *
 * This class ensures that {@link PatientEnrollmentDataDto} is actually used.
 * One use-case could be to exclude certain data in the export of a certain
 * service.
 *
 *
 */
@Deprecated
public class PatientEnrollmentDataExport extends PatientEnrollmentDataDto {

	/**
	 * Fixed serialization id; this class adds no fields, so all serialized content comes from the
	 * parent.
	 */
	private static final long serialVersionUID = 1L;

}
