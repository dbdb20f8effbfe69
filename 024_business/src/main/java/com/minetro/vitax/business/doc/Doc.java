/*
 * Contract for converting between one Dto type and one Dpo type, either one object at a time or a
 * whole collection.
 */
package com.minetro.vitax.business.doc;

import com.minetro.vitax.business.contract.data.Dpo;
import com.minetro.vitax.dao.contract.Dto;

import java.util.Collection;

public interface Doc<DTO extends Dto, DPO extends Dpo> {
	Collection<DTO> bulkConvertDpo(Collection<DPO> fromList);

	Collection<DPO> bulkConvertDto(Collection<DTO> fromList);

	DTO convert(DPO from);

	DPO convert(DTO from);
}
