/*
 * Adds the institution and the TaskType of a background task to the persisted task result, as a
 * mapped superclass whose subclasses hold the actual AbstractTask through getTask and setTask. The
 * constructor that takes a task copies its institution uid and type, and the retry rule is changed
 * for enrollment tasks.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.TaskType;

import java.util.Calendar;
import java.util.UUID;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Base of the persisted background tasks
 */
@MappedSuperclass
public abstract class BackgroundTask extends BackgroundTaskResult {

    /**
     * SUID
     */
    private static final long serialVersionUID = 5303864648264307612L;
    /**
     * Institution the task belongs to
     */
    private UUID               institutionUid;
    private TaskType           taskType;

    public BackgroundTask() {
    }

    /**
     * Institution and type are copied once here, so later changes to the task object are not
     * reflected in these fields.
     */
    public BackgroundTask(AbstractTask task) {
        super();
        this.institutionUid = task.getInstitutionUid();
        this.taskType = task.getTaskType();
    }

    public UUID getInstitutionUid() {
        return institutionUid;
    }

    public void setInstitutionUid(UUID institutionUid) {
        this.institutionUid = institutionUid;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    @Transient
    public abstract AbstractTask getTask();

    @Transient
    public abstract void setTask(AbstractTask task);

    @Override
    @Transient
    boolean makeSenseToRepeat(int currentRepetitions) {
        // Enrollment tasks ignore the repetition count and retry only while the creation time plus
        // two weeks is still after now. For example, a task created at noon on the 1st stops
        // retrying from noon on the 15th. Every other task type uses the count limit from the
        // superclass.
        if (getTaskType() == TaskType.ENROLL_INSTITUTION) {
            // limit retrys for enrollment to 2 weeks
            Calendar now = Calendar.getInstance();
            Calendar created = Calendar.getInstance();
            created.setTime(getCreatedOn());
            created.add(Calendar.WEEK_OF_YEAR, 2);

            return created.compareTo(now) > 0;
        } else {
            return super.makeSenseToRepeat(currentRepetitions);
        }
    }

}
