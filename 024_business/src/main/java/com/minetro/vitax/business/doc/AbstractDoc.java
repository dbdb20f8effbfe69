/*
 * Converts between DAO-layer Dto objects and business-layer Dpo objects in both directions. The
 * public final methods handle null input and whole collections, then pass a fresh object from
 * getEmptyDto or getEmptyDpo to the protected convert overloads. Subclasses override those
 * overloads to copy more fields, calling super to keep the uid copy.
 */
package com.minetro.vitax.business.doc;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.contract.data.Dpo;
import com.minetro.vitax.business.contract.data.impl.AbstractDpo;
import com.minetro.vitax.dao.contract.Dto;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractDoc<DTO extends Dto, DPO extends Dpo, DPOIMPL extends AbstractDpo> implements Doc<DTO, DPO> {
	protected Common common;

	AbstractDoc(Common common) {
		this.common = common;
	}

	@Override
	public final Collection<DTO> bulkConvertDpo(Collection<DPO> fromList) {
		Collection<DTO> result = new ArrayList<DTO>(fromList.size());

		for(DPO from : fromList) {
			result.add(this.convert(from));
		}

		return result;
	}

	@Override
	public final Collection<DPO> bulkConvertDto(Collection<DTO> fromList) {
		Collection<DPO> result = new ArrayList<DPO>(fromList.size());

		for(DTO from : fromList) {
			result.add(this.convert(from));
		}

		return result;
	}

	@Override
	public final DTO convert(DPO from) {
		// A null input gives null, so the bulk methods return one entry per input element, with
		// null entries kept.
		if(from == null) return null;

		return convert(from, getEmptyDto());
	}

	protected DTO convert(DPO from, DTO to) {
		to.setUid(from.getUid());
		return to;
	}

	@Override
	public final DPO convert(DTO from) {
		if(from == null) return null;

		return convert(from, getEmptyDpo());
	}

	@SuppressWarnings("unchecked")
	protected DPO convert(DTO from, DPOIMPL to) {
		to.setUid(from.getUid());
		return (DPO)to;
	}

	protected abstract DPOIMPL getEmptyDpo();

	protected abstract DTO getEmptyDto();
}
