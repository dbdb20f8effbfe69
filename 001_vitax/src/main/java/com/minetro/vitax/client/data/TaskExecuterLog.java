/*
 * JPA entity that logs one task run: its TaskType, an integer dispatch state, whether it is a
 * central task, and the text of the last error.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.tasks.TaskType;

import javax.persistence.Entity;

@Entity
public class TaskExecuterLog extends ClientEntity {

  private static final long serialVersionUID = 5628132048560671968L;

  private TaskType taskType;

  /**
   * New entries start at dispatch state 0 and, through the next field, as non-central tasks.
   */
  private int dispatchState = 0;

  private boolean centralTask = false;

  private String lastError;

  public TaskType getTaskType() {
    return taskType;
  }

  public void setTaskType(TaskType taskType) {
    this.taskType = taskType;
  }

  public int getDispatchState() {
    return dispatchState;
  }

  public void setDispatchState(int dispatchState) {
    this.dispatchState = dispatchState;
  }

  public boolean isCentralTask() {
    return centralTask;
  }

  public void setCentralTask(boolean centralTask) {
    this.centralTask = centralTask;
  }

  public String getLastError() {
    return lastError;
  }

  public void setLastError(String lastError) {
    this.lastError = lastError;
  }


}
