package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.InstitutionEntityDto;

/**
 * Fake extension of certain {@link InstitutionEntityDto} to improve BL naming.
 *
 * This class ensures that {@link InstitutionEntityDto} is actually used. One use-case
 * could be to exclude certain data in the export of a certain service.
 */
public class InstitutionExport extends InstitutionEntityDto {

	private static final long serialVersionUID = 1L;

}
