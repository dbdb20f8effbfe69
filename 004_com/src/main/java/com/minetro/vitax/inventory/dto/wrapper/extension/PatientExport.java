package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.PatientEntityDto;

/**
 * Fake extension of certain {@link PatientEntityDto} to improve BL naming.
 *
 * This class ensures that {@link PatientEntityDto} is actually used. One use-case
 * could be to exclude certain data in the export of a certain service.
 */
public class PatientExport extends PatientEntityDto {

	private static final long serialVersionUID = 1L;

}
