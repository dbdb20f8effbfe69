/*
 * Persists a background task as a JPA entity that stores the whole AbstractTask in one Blob column
 * of up to 10485760 bytes, while BackgroundTask keeps the task's institution and type alongside
 * it.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.tasks.AbstractTask;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * A "cut-down" Background Task.
 */
@Entity(name = "CentralBackgroundTask")
public class CentralBackgroundTask extends BackgroundTask {

    /**
     * SUID
     */
    private static final long serialVersionUID = -678706484382589691L;
    /**
     * The task to perform
     */
    private AbstractTask      task;

    public CentralBackgroundTask() {
    }

    /**
     * The superclass copies institution and type from the task; a later setTask does not update
     * them.
     */
    public CentralBackgroundTask(final AbstractTask task) {
	super(task);
	this.task = task;
    }

    @Override
    @Column(length = 10485760, columnDefinition = "Blob")
    public AbstractTask getTask() {
	return task;
    }

    @Override
    public void setTask(final AbstractTask task) {
	this.task = task;
    }

}
