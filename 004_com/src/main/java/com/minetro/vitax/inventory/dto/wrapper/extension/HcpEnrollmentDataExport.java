package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.HcpEnrollmentDataDto;

/**
 * Fake extension of certain {@link HcpEnrollmentDataDto} to improve BL
 * naming.
 *
 * This class ensures that {@link HcpEnrollmentDataDto} is actually used. One
 * use-case could be to exclude certain data in the export of a certain service.
 *
 *
 */
@Deprecated
public class HcpEnrollmentDataExport extends HcpEnrollmentDataDto {

	/**
	 * Fixed serialization id; this class adds no state, so all serialized content comes from the
	 * parent.
	 */
	private static final long serialVersionUID = 1L;

}
