package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.HcpEntityDto;

/**
 * Fake extension of certain {@link HcpEntityDto} to improve BL naming.
 *
 * This class ensures that {@link HcpEntityDto} is actually used. One use-case
 * could be to exclude certain data in the export of a certain service.
 *
 *
 */
public class HcpExport extends HcpEntityDto {

	/**
	 * Fixed serialization id; unlike the sibling export wrappers, this class is not deprecated.
	 */
	private static final long serialVersionUID = 1L;

}
