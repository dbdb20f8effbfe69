package com.minetro.vitax.business.doc;

import com.minetro.vitax.business.Common;

/**
 * Factory class to construct objects of DOC layer. DOC classes are only
 * instantiable via this factory
 *
 */
public class DocFactory {
	private final Common common;

	public DocFactory(Common common) {
		this.common = common;
	}

	/**
	 * Builds a new instance on every call, sharing this factory's Common.
	 */
	public ParticipantDoc getParticipantDoc() {
		return new ParticipantDoc(common);
	}

}
