/*
 * Binds the generic Dao to RecordingLog entities and adds no queries of its own.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.RecordingLog;

import javax.persistence.EntityManager;

public class RecordingLogDao extends Dao<RecordingLog> {

	public RecordingLogDao(EntityManager emg) {
		super(emg, RecordingLog.class);
	}


}
