package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.InstitutionRegistrationDataDto;

/**
 * Fake extension of certain {@link InstitutionRegistrationDataDto} to improve
 * BL naming.
 *
 * This class ensures that {@link InstitutionRegistrationDataDto} is actually
 * used. One use-case could be to exclude certain data in the export of a
 * certain service.
 *
 *
 */
@Deprecated
public class InstitutionRegistrationDataExport extends InstitutionRegistrationDataDto {

	/**
	 * Fixed serialization id; this class adds no fields of its own, so all serialized content
	 * comes from the parent.
	 */
	private static final long serialVersionUID = 1L;

}
