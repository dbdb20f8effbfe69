/*
 * A persistent background task stored under the entity name "BackgroundTask" that keeps its
 * AbstractTask in a local field, overriding both accessors so the task is persisted as a
 * large-object column of up to 20971520 bytes.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.tasks.AbstractTask;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;

@Entity(name = "BackgroundTask")
public class LocalBackgroundTask extends BackgroundTask {
	private static final long serialVersionUID = -4528493527713259237L;
	
	private AbstractTask task;
	
	public LocalBackgroundTask() {
		super();
	}

	public LocalBackgroundTask(AbstractTask task) {
		super(task);
		this.task = task;
	}

	@Override
	@Lob @Column(length=20971520)
	public AbstractTask getTask() {
		return task;
	}
	
	@Override
	public void setTask(AbstractTask task) {
		this.task = task;
	}
	
}
