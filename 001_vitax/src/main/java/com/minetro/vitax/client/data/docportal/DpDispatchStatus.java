/*
 * Reports the state of a background dispatch task. The state text, last error and task type are
 * annotated isObjectstate = false, whereas backgroundTaskId is not. taskExecuterLog2DispatchStatus
 * fills these fields from a TaskExecuterLog, turning its numeric dispatch state into a readable
 * name. It falls back to UNKNOWN values when no log exists.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpDispatchStatus extends DocPortalEntity {

	/** In order to guarantee serial compatibility! */
	private static final long serialVersionUID = 4917322319735190974L;

	private static final Logger log = LoggerFactory.getLogger(DpDispatchStatus.class);

	@DpName
	private String backgroundTaskId;

	@DpName(isObjectstate = false)
	private String dispatchState;

	@DpName(isObjectstate = false)
	private String lastError;

	@DpName(isObjectstate = false)
	private String taskType;

	public DpDispatchStatus() {
		super(HostActionType.DispatchStatus);
	}

	public DpDispatchStatus(ObjectstateObject order) throws ClientException {
		super(HostActionType.DispatchStatus);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getBackgroundTaskId() {
		return backgroundTaskId;
	}

	public void setBackgroundTaskId(String backgroundTaskId) {
		this.backgroundTaskId = backgroundTaskId;
	}

	public String getDispatchState() {
		return dispatchState;
	}

	public void setDispatchState(String dispatchState) {
		this.dispatchState = dispatchState;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	/**
	 * Only codes 0, 1, 2, 3 and 9 receive names. Any other code keeps the UNKNOWN default; for
	 * example, code 9 becomes DENIED, while code 5 stays UNKNOWN. The id comes from the log's uid,
	 * so backgroundTaskId2 is used only when the log is null.
	 */
	public void taskExecuterLog2DispatchStatus(TaskExecuterLog taskExecuterLog, String backgroundTaskId2) {
		if (taskExecuterLog != null) {
			setBackgroundTaskId(taskExecuterLog.getUid());
			String dispatchState = "UNKNOWN";
			switch (taskExecuterLog.getDispatchState()) {
			case 0:
				dispatchState = "STANDBY";
				break;
			case 1:
				dispatchState = "VERIFICATION";
				break;
			case 2:
				dispatchState = "DISPATCH";
				break;
			case 3:
				dispatchState = "COMPLETE";
				break;
			case 9:
				dispatchState = "DENIED";
				break;
			default:
				break;
			}
			setDispatchState(dispatchState);
			setLastError(taskExecuterLog.getLastError());
			setTaskType(taskExecuterLog.getTaskType().toString());
		} else {
			setBackgroundTaskId(backgroundTaskId2);
			setDispatchState("UNKNOWN");
			setTaskType("UNKNOWN");
		}

	}
}
