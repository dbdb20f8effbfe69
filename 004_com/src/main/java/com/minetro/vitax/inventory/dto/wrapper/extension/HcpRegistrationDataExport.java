package com.minetro.vitax.inventory.dto.wrapper.extension;

import com.minetro.vitax.inventory.dto.HcpRegistrationDataDto;

/**
 * Fake extension of certain {@link HcpRegistrationDataDto} to improve BL
 * naming.
 *
 * This class ensures that {@link HcpRegistrationDataDto} is actually used. One
 * use-case could be to exclude certain data in the export of a certain service.
 *
 *
 */
@Deprecated
public class HcpRegistrationDataExport extends HcpRegistrationDataDto {

	/**
	 * Fixed serialization id; this class adds no state, so all serialized content comes from the
	 * parent.
	 */
	private static final long serialVersionUID = 1L;

}
