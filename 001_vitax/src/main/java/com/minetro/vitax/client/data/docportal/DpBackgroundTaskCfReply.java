package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.api.DocPortalCustomFunctionReply;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom function reply carrying {@link DpBackgroundTask}s.
 */
public class DpBackgroundTaskCfReply extends DocPortalCustomFunctionReply<DpBackgroundTask> {

	/**
	 * Instance Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(DpBackgroundTaskCfReply.class);


	/**
	 * Constructs a new <code>DpBackgroundTaskCfReply</code> from the given CFO CallId
	 * @param callId
	 */
	public DpBackgroundTaskCfReply(String callId) {
		// The element class is passed explicitly because generic type arguments are erased at
		// runtime.
		super(log, callId, DpBackgroundTask.class);
	}

}
