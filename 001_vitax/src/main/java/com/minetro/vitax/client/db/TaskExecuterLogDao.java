/*
 * Keeps a TaskExecuterLog row in step with a background task's dispatch state. insert creates the
 * row from the task. update copies later state and error changes from the task, then may push the
 * log through DpDispatchResult. Both the copy and the push depend on whether the matching local or
 * central background task DAO still reports active tasks for the same log id. Database errors in
 * both methods are logged and swallowed.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.docportal.handler.DpDispatchResult;

import javax.persistence.EntityManager;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecuterLogDao extends Dao<TaskExecuterLog> {

	private static final Logger log = LoggerFactory.getLogger(TaskExecuterLogDao.class);


	public TaskExecuterLogDao(EntityManager emg) {
		super(emg, TaskExecuterLog.class);
	}


	public void insert(String taskExecuterLogId, BackgroundTask backgroundTask) {
		TaskExecuterLog executerLog = new TaskExecuterLog();
		executerLog.setUid(taskExecuterLogId);
		executerLog.setCentralTask(backgroundTask instanceof CentralBackgroundTask);
		executerLog.setLastError(null);
		executerLog.setTaskType(backgroundTask.getTaskType());
		executerLog.setDispatchState(backgroundTask.getDispatchState());

		try {
			// The new row is written through the base update, and a failure is only logged, so
			// callers get no sign that the insert failed.
			super.update(executerLog);
		} catch (Exception exn) {
			log.error("Error inserting TaskExecuterLog", exn);
		}
	}


	public void update(BackgroundTask backgroundTask) {
		if (StringUtils.isNotEmpty(backgroundTask.getTaskExecuterLogId())) {
			try {
				TaskExecuterLog executerLog = find(backgroundTask.getTaskExecuterLogId());
				// state 9 is never overwritten; state 3 is only taken over when no active task remains
				if ((executerLog != null) && (executerLog.getDispatchState() != backgroundTask.getDispatchState())) {

					// For example, stored state 2 and incoming state 3 with active tasks left
					// skips the copy; with none left, state 3 and the task's last error are saved
					// and then pushed.
					if ((executerLog.getDispatchState() != 9) && ! (
								(backgroundTask.getDispatchState() == 3) &&
								activeBackgroundTaskExists(backgroundTask)
							)) {
						executerLog.setDispatchState(backgroundTask.getDispatchState());
						executerLog.setLastError(backgroundTask.getLastError());
						super.update(executerLog);
					}

					// This is called whenever the states differed, whether or not the copy above
					// ran.
					pushDispatchResult2Host(backgroundTask, executerLog);
				}
			} catch (Exception exn) {
				log.error("Error updating TaskExecuterLog", exn);
			}
		}
	}


	private void pushDispatchResult2Host(BackgroundTask backgroundTask, TaskExecuterLog executerLog) {
		// push the result to the host once state 9 or 3 is reached and no active task remains
		if (((backgroundTask.getDispatchState() == 9) ||
				(backgroundTask.getDispatchState() == 3)) &&
			!activeBackgroundTaskExists(backgroundTask)
		) {
			// Update task info in DocPortal
			DpDispatchResult.pushDispatchResult(backgroundTask.getInstitutionUid(), executerLog);
		}
	}


	private boolean activeBackgroundTaskExists(BackgroundTask backgroundTask) {
		BackgroundTaskDao dao;
		// The task's own class, not the stored central flag, picks which DAO is asked.
		if (backgroundTask instanceof CentralBackgroundTask) {
			dao = Database.getInstance().getCentralBackgroundTaskDao();
		} else {
			dao = Database.getInstance().getLocalBackgroundTaskDao();
		}
		// CollectionUtils.isNotEmpty treats a null result as no active task.
		return CollectionUtils.isNotEmpty(dao.findActiveTasksByTaskExecuterId(backgroundTask.getTaskExecuterLogId()));
	}

}
