/*
 * Stores and manages queued background tasks for the BackgroundTask subclass that a subclass
 * constructor passes in. insert persists tasks one at a time and starts the
 * BackgroundTaskExecuter. When an insert fails, the task runs on its own thread instead. Executers
 * take the oldest claimable task through findExecutableTask, where a task is claimable if it has
 * no processor or has not been modified for MINUTES_UNTIL_ZOMBIE minutes. Housekeeping methods
 * remove tasks that no longer load and tasks older than two weeks.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.BackgroundTaskExecuter;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.TaskActionType;
import com.minetro.vitax.client.tasks.TaskType;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BackgroundTaskDao extends Dao<BackgroundTask> {

	private static final Logger log = LoggerFactory.getLogger(BackgroundTaskDao.class);
	
	/**
	 * A task whose processor is set but whose modifiedOn is older than this many minutes counts as
	 * abandoned, and findExecutableTask may hand it out again.
	 */
	public static final int MINUTES_UNTIL_ZOMBIE = 60;

	protected BackgroundTaskDao(EntityManager entityManager, Class<? extends BackgroundTask> entityClass) {
        super(entityManager, entityClass);
    }

	/**
	  * Deletes stored background tasks that can no longer be read.
	  * If any had to be deleted, all remaining tasks are deleted as well.
	  *
	  * @param deleteAll All stored tasks are deleted
	  * @return whether unreadable tasks were deleted
	  */
	    public boolean fix(boolean deleteAll) {

			// Set only in checking mode. With deleteAll the loop never sets it, so fix(true)
			// returns false.
			boolean deleted = false;

	        // Only uids are selected here, without building entities. Each row is then loaded
	        // separately, so a row that fails to load is caught on its own.
	        List<?> resultList = createQuery("SELECT uid FROM " + getEntityName()).getResultList();
	        for (Object result : resultList) {
	        	String uid = (String)result;
	        	if(deleteAll) {
	        		deleteTaskbyId(uid);
	        	} else {
	        		try {
	                    Query q = createQuery("FROM " + getEntityName() + " WHERE uid = :uid");
	                    q.setParameter("uid", uid);
	                    q.getResultList();
	        		} catch(Exception exn) {
	        			log.warn("Background task {} is no longer readable. {}", uid, exn);
	        			if(deleteTaskbyId(uid)) {
	        				deleted = true;
	        			}
	        		} catch(InstantiationError exn) {
	        			log.warn("Background task {} is no longer readable. {}", uid, exn);
	        			if(deleteTaskbyId(uid)) {
	        				deleted = true;
	        			}
	        		}
	        	}
	        }

	        // If db inconsistencies have been detected, remove all tasks
	        if(deleted && !deleteAll) {
	        	log.info("Some background tasks had to be deleted.");
	        	log.info("There are {} remaining background tasks.", getBackgroundTaskCount());
	        	log.info("Deleting these tasks as well to avoid inconsistencies.");
	        	// The recursive call with deleteAll true deletes every remaining row by uid. This
	        	// outer call still returns true.
	        	fix(true);
	        	log.info("There are now {} background tasks left.", getBackgroundTaskCount());
	        }
	        
	        return deleted;
	    }

		/**
		 * Returns false instead of throwing when the delete fails, so the loops that call it keep
		 * going. The failure is only logged.
		 */
		private boolean deleteTaskbyId(String uid) {
			boolean deleted = false;
			try {
				Query q = createQuery("DELETE " + getEntityName() + " WHERE uid = :uid");
				q.setParameter("uid", uid);
				q.executeUpdate();
				log.info("Deleted task {}", uid);
				deleted = true;
			} catch(Exception exn) {
				log.warn("Task {} could not be deleted. {}", uid, exn);
			}
			return deleted;
		}

	    public void deleteOldTasks() {
	    	Calendar timeOffset = Calendar.getInstance();
	    	// Tasks created more than two weeks before now are selected for removal.
	    	timeOffset.add(Calendar.WEEK_OF_YEAR, -2);
	        Query query = createQuery("FROM " + getEntityName() + " xy WHERE xy.createdOn < :timeOffset");
	        query.setParameter("timeOffset", timeOffset.getTime());
	        List<?> resultList = query.getResultList();
	        for (Object result : resultList) {
	        	BackgroundTask task = (BackgroundTask)result;
	        	String uid = task.getUid();
				try {
					// The task records the DELETE_OLD action first. A failure there is logged and
					// the row is deleted anyway.
					task.getTask().protocol(TaskActionType.DELETE_OLD);
				} catch(Exception exn) {
					log.error("Error in protocol of clearDispatchOrders", exn);
				}
	        	deleteTaskbyId(uid);
	        }
	    }

		public BackgroundTask findExecutableTask(Collection<String> excludeList, int untilState) {
			String excludeListFilter = "";
			if(excludeList != null && !excludeList.isEmpty()) {
				excludeListFilter = " AND xy.uid NOT IN (:excludeList) ";
			}
			Calendar timeOffset = Calendar.getInstance();
			// Zombie cutoff: a task last modified at 10:00 with its processor set becomes
			// claimable again after 11:00.
			timeOffset.add(Calendar.MINUTE, -MINUTES_UNTIL_ZOMBIE);
			// Ordering by createdOn and keeping one result returns the oldest eligible task. The
			// exclusion clause and its parameter are added together, and only for a non-empty
			// list.
			Query q = createQuery("FROM " + getEntityName() + " xy WHERE (xy.processor IS NULL OR xy.modifiedOn < :timeOffset) AND xy.dispatchState < :untilState" + excludeListFilter + " ORDER BY xy.createdOn");
			q.setParameter("timeOffset", timeOffset.getTime());
			q.setParameter("untilState", untilState);
			if(!excludeListFilter.isEmpty()) {
				q.setParameter("excludeList", excludeList);
			}
			q.setMaxResults(1);
			List<?> resultList = q.getResultList();
			if(resultList.isEmpty()) {
				return null;
			}
			return (BackgroundTask) resultList.iterator().next();
		}

		public BackgroundTask findExecutableTask(Collection<String> excludeList) {
			// With Integer.MAX_VALUE as the bound, every dispatch state below it qualifies.
			return findExecutableTask(excludeList, Integer.MAX_VALUE);
		}

		@Override
		public void insert(Collection<BackgroundTask> tasks) {
			boolean tasksCreated = false;
			// Each task is inserted in its own call, so one failed insert does not stop the
			// others. A failed task is run directly instead of queued.
			for (BackgroundTask task : tasks) {
				try {
					super.insert(Collections.singletonList(task));
					tasksCreated = true;
				} catch (HibernateException exn) {
					executeTaskDirectly(task, exn);
				}
			}

			// The executer starts only when at least one task reached the table.
			if (tasksCreated) {
				BackgroundTaskExecuter.start();
			}
		}

	    /**
	     * Executes a task that could not be inserted directly in a new thread.
	     * If the task cannot be read, the insert exception is rethrown.
	     * @param t the background task that could not be inserted
	     * @param exn the exception raised while inserting
	     */
		private void executeTaskDirectly(BackgroundTask t, HibernateException exn) {
			// If reading or logging the task fails, the insert exception is thrown and no thread
			// starts. Because insert does not catch it, any tasks after this one are not inserted
			// and the executer is not started.
			try {
				final AbstractTask task = t.getTask();
				// The logged description comes from getDescription when
				// VxClient.isSuspendLogBlocker() is true, and from getErrorDescription otherwise.
				// The thread's error log makes the same choice.
				log.warn("Error during inserting backgroundTask: Type: {} Description: {}  Message: {}",
						task.getTaskType().name(),
						VxClient.isSuspendLogBlocker() ? task.getDescription() : task.getErrorDescription(),
						exn.getMessage());
				final Thread t2 = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							task.execute();
						} catch (Exception e) {
							log.error("Execute task directly {} - {}",task.getTaskType().name(), VxClient.isSuspendLogBlocker() ?
									task.getDescription() : task.getErrorDescription(), e);
						}
					}
				});
				// The thread is started but never joined, so insert returns while the task may
				// still be running, and its failures reach only the log.
				t2.start();
			}
			catch (Exception e) {
				throw exn;
			}
		}

	public int getBackgroundTaskCount() {
		Query q = createQuery("SELECT Count(*) FROM " + getEntityName());
		return ((Number)q.getSingleResult()).intValue();
	}

	public int getInactiveBackgroundTaskCount() {
		Query q = createQuery("SELECT Count(*) FROM " + getEntityName() + " WHERE dispatchState = :dispatchState");
		// Counts only tasks whose dispatchState is exactly 9.
		q.setParameter("dispatchState", 9);
		return ((Number)q.getSingleResult()).intValue();
	}

	/**
	 * With a null institution uid, tasks of the given type from every institution are returned.
	 */
	public List<BackgroundTask> findBackgroundTasksByType(UUID institutionUid, TaskType taskType) {
		try {
			StringBuilder queryString = new StringBuilder("FROM " + getEntityName() + " xy WHERE xy.taskType = :taskType");
			if(institutionUid != null) {
				queryString.append(" AND xy.institutionUid = :institutionUid");
			}
	
			Query q = createQuery(queryString.toString());
			q.setParameter("taskType", taskType);
	        if(institutionUid != null) {
	        	q.setParameter("institutionUid", institutionUid);
	        }
	
			return q.getResultList();
		} catch (NoResultException exn) {
			return null;
		}
	}
	
	public List<BackgroundTask> findActiveTasksByTaskExecuterId(String taskExecuterLogId) {
		try {
			StringBuilder queryString = new StringBuilder("FROM " + getEntityName() + " xy WHERE xy.taskExecuterLogId = :taskExecuterLogId AND xy.dispatchState < :dispatchState ");
	
			Query q = createQuery(queryString.toString());
			q.setParameter("taskExecuterLogId", taskExecuterLogId);
			// Only tasks with dispatchState below 3 are returned.
			q.setParameter("dispatchState", 3);
	
			return q.getResultList();
		} catch (NoResultException exn) {
			return null;
		}
	}
	
	/**
	 * Unlike findActiveTasksByTaskExecuterId, this includes tasks in every dispatch state.
	 */
	public List<BackgroundTask> findByTaskExecuterId(String taskExecuterLogId) {
		try {
			StringBuilder queryString = new StringBuilder("FROM " + getEntityName() + " xy WHERE xy.taskExecuterLogId = :taskExecuterLogId");
	
			Query q = createQuery(queryString.toString());
			q.setParameter("taskExecuterLogId", taskExecuterLogId);
	
			return q.getResultList();
		} catch (NoResultException exn) {
			return null;
		}
	}
}
