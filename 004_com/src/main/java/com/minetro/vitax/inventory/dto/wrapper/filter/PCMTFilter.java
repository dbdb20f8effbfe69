package com.minetro.vitax.inventory.dto.wrapper.filter;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

import java.util.List;

/**
 * Bean for a filter on patient contract module types (PCMT): the identifiers to look for in the
 * pcmt string of a participant and whether a match includes or excludes the participant.
 */
public class PCMTFilter implements IWrapperDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set.
	 */
	private List<String> pcmtIdentifierList;

	/**
	 * True: a participant matching one identifier is excluded, false: only matching participants
	 * are kept.
	 */
	private boolean exclusion;

	public List<String> getPcmtIdentifierList() {
		return pcmtIdentifierList;
	}

	public void setPcmtIdentifierList(List<String> pcmtIdentifierList) {
		this.pcmtIdentifierList = pcmtIdentifierList;
	}

	public boolean isExclusion() {
		return exclusion;
	}

	public void setExclusion(boolean exclusion) {
		this.exclusion = exclusion;
	}

}
