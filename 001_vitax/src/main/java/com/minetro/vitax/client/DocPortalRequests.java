package com.minetro.vitax.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * base class for requests to the DocPortal
 *
 */
public class DocPortalRequests {
	private static final Logger log = LoggerFactory.getLogger(DocPortalRequests.class);

	private DocPortal docPortal = null;

	/**
	 * Takes the DocPortal instance once at construction. Subclasses send nothing when it is null.
	 */
	public DocPortalRequests() {
		docPortal = DocPortal.getInstance();
	}


	/**
	 * @return the docPortal
	 */
	public DocPortal getDocPortal() {
		return docPortal;
	}

}
