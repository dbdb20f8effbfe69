package com.minetro.vitax.client;

import com.jalmenex.life.restclient.RequestFlag;
import com.jalmenex.life.restclient.RestClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Purpose:</b><br>
 * The LIFE Client schedules {@linkplain com.minetro.vitax.client.data.BackgroundTask}s to be executed in background. There may be different kind of backgroundtasks defined in {@link TaskType}.<br>
 * Implements the processing of {@linkplain BackgroundTask}s. Regulates the processing of local and central tasks and executes the tasks.<br>
 * <b>Lifecycle:</b><br>
 * When start() is called the first time, the BackgroundTaskExecuter will run as a background thread and waits with a timeout of 10 minutes or until a new background task will be noticed. The next start requests wake up the BackgroundTaskExecuter to check, whether there are new background tasks to do.
 *   
 * @see BackgroundTask for how to create a new background task and {@link TaskType} for valid task types.
 */

public class BackgroundTaskExecuter
{
    private static final Logger log = LoggerFactory.getLogger(BackgroundTaskExecuter.class);

    /**
     * This one static lock guards creation of the single worker and its wait/notify handshake.
     */
    private final static Object waitLock = new Object();
    private static BackgroundTaskExecuter gTimerInstance = null;
    private static boolean running = false; 
    /** Set by start() under waitLock; a wake-up given while the worker was not waiting is kept here. */
    private static boolean wakeUp = false;
    private boolean cancelled = false;
    
    /**
     * Maximum loop delay in minutes
     */
    private static final int CHECK_DELAY_IN_MNUTES = 10;

	private static TaskType activeTaskType = null;

    /**
     * Default ResourceMap for ALL specific language texts
     */
    private static final ResourceMap resMap = Application.getInstance().getContext()
            .getResourceMap(BackgroundTaskExecuter.class);

    
    /** 
     * Hidden constructor used by singleton helper
     */
    private BackgroundTaskExecuter()
    {
    }

    /* ---------------------------------------------------------------------------------------------------------
     * Standard accessor
     * ---------------------------------------------------------------------------------------------------------
     */

    /**
     * @return true, if the daemon is running
     */
    public static boolean isRunning()
    {
        return running;
    }


    /**
     * Starts the daemon, if it's not already running. Otherwise
     * notifies the thread about another run. 
     */
    public static void start()
    {
        synchronized (waitLock) {
            // Only the first call creates a thread. Later calls just wake it.
            if (gTimerInstance == null) {
                log.debug("Initially starting background task executer processing...");
               
                final BackgroundTaskExecuter timer = new BackgroundTaskExecuter();
                gTimerInstance = timer;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        
                        try {
                            // The loop repeats immediately while a pass processed something. It
                            // only sleeps when nothing was done.
                            while (!timer.cancelled) {
                                running = true;
                                boolean taskProcessed = timer.run();
                                running = false;
                                if (!taskProcessed) {
                                    synchronized (waitLock) {
                                        try {
                                            // 10 * 60 * 1000 = 600000 ms. notifyAll from start()
                                            // or abort() ends the wait early.
                                            if (!wakeUp) {
                                                waitLock.wait(CHECK_DELAY_IN_MNUTES
                                                        * 60 * 1000);
                                            }
                                            wakeUp = false;
                                        }
                                        catch (InterruptedException exn) {
                                            // An interrupt just ends the wait. The loop goes on
                                            // unless cancelled is set.
                                            log.trace("Background task processing throws InterruptedException", exn);
                                        }
                                    }
                                }
                            }
                            
                            log.debug("Background task processing ends normally");
                        }
                        catch (RuntimeException exn) {
                            log.debug("Background task processing terminated with RuntimeException", exn);
                            // Rethrown so the worker thread ends. The finally block still clears
                            // the instance.
                            throw exn;
                        }
                        finally {
                            log.debug("Background task processing thread terminated");
                            // Clearing the instance lets the next start() create a fresh thread.
                            synchronized (waitLock) {
                                if (gTimerInstance == timer) {
                                    gTimerInstance = null;
                                }
                            }
                        }
                    }
                }, 
                    resMap.getString("BackgroundTaskExecuter.Start.Text"));
                t.start();
            }
            else
            {
                log.trace("Notifying background task processor about new background task...");
                wakeUp = true;
                waitLock.notifyAll();            	
            }
        }
    }

    
    /**
     * Stops the daemon. 
     */
    public static void stop()
    {
    	if (gTimerInstance != null) {
    	    try {
    	    	// Exceptions from abort are swallowed, so stop() never throws.
    	    	gTimerInstance.abort();
    	    	gTimerInstance = null;
    		}
    	    catch (Exception e) {
    		}
    	}
    }
    
    /**
     * Will run for searching local and central backgroundtasks to execute.
     * @return true, if task was processed
     * @see <code>run(BackgroundTaskDao)</code> for search strategie and behaviour 
     */
    public synchronized boolean run()
    {
        boolean taskProcessed = false;
        
        // process local backgroundTasks database
        BackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
        // Local tasks run before central ones. The result is true if either pass processed a task.
        taskProcessed |= run(dao);
        
        /* logging local task database info */
        int active = dao.getBackgroundTaskCount();
        int inactive = dao.getInactiveBackgroundTaskCount();
        if ((active != 0) || (inactive != 0)) {
            log.info("Checking for local background tasks ({}/{})", active, inactive);
        }
        
        // process central backgroundTasks database
        BackgroundTaskDao centralDao = Database.getInstance().getCentralBackgroundTaskDao();
        taskProcessed |= run(centralDao);
        
        /* logging central task database info */
        active = centralDao.getBackgroundTaskCount();
        inactive = centralDao.getInactiveBackgroundTaskCount();
        if ((active != 0) || (inactive != 0)) {
            log.info("Checking for central background tasks ({}/{})", active, inactive);
        }
        
        return taskProcessed;
    }
    
    
    /**
     * Search and execute the {@link BackgroundTask}s until no executable task is left.
     * <p>If read an error from server or local database the method will break immediately.</p>
     * <p>The return value <code>false</code> will not call the method instantly again, but in {@link #CHECK_DELAY_IN_MNUTES} Minutes.</p>
     * @param dao local or central {@link BackgroundTaskDao}
     * @return true, if task was processed
     * @see {@link BackgroundTaskDao#findExecutableTask(Collection, int)} for search strategie.
     */
    public boolean run(BackgroundTaskDao dao)
    {
        boolean taskProcessed = false;
        if (cancelled) { return taskProcessed; }
        
        Collection<String> excludeList = new ArrayList<String>();
        try {
           
            BackgroundTask backgroundTask;
            do
            {
                // Uids that were not processed this pass go on excludeList, so they are not handed
                // back. The loop ends when nothing is left or when cancelled.
                backgroundTask = dao.findExecutableTask(excludeList, 9);
                if (backgroundTask != null)
                {
                    boolean executed = executeBackgroundTask(backgroundTask);
                    taskProcessed |= executed;
                    if (!executed) {
                        excludeList.add(backgroundTask.getUid());
                    }
                }
            }
            while ((backgroundTask != null) && !cancelled);
            
            return taskProcessed;
        }
        catch (ThreadDeath d) {
            // ThreadDeath is rethrown so stopping the thread still works. Any other exception,
            // including a lost-connection ClientRuntimeException from executeBackgroundTask, ends
            // this pass and is only logged.
            throw d;
        }
        catch (Exception exn) {
            log.error("Background task execution aborted", exn);
        }
        return taskProcessed;
    }

    /**
     * Execute the {@link BackgroundTask#getTask()} from given  {@link BackgroundTask}. 
     * <p> An update of the task will be done before, updating the dispatch state, object version,...<br>
     * After successful executing, the task will be deleted and logged with the completed dispatch state.
     * <p> If an error occurs, the error will be written to database and the task is either scheduled again or marked as failed.</p>
     * Errors are logged and written to database; only connection losses are thrown to the caller.
     * <p> Subsequent call by {@link #run()}.
     * @param backgroundTask {@link BackgroundTask} that should be executed.
     * @return true, if task was processed
     */
    public static boolean executeBackgroundTask(@Nonnull BackgroundTask backgroundTask)
    {
        //Check for set institutionKey on current CacheManager
        if(backgroundTask.getInstitutionUid() != null) {
            try {
                // The result is discarded. The lookup only checks that the institution key is
                // cached.
                CacheManager.getInstitutionKeyCache().findInstitutionKey(backgroundTask.getInstitutionUid());
            } catch (Exception exn) {
                String dbMode = VxClient.getClientConfigOption("Database", "embedded");
                // Only in 'login' mode does a missing key block the task. In other modes the
                // exception is ignored and execution proceeds.
                if(StringUtils.equalsIgnoreCase("login", dbMode)) {
                    log.warn("The database is configured to 'login' mode, but the AIS has not yet run the function loginInstitution().");
                    log.warn("Therefore, the backgroundTask can not be executed. The LIFE Client waits 5 seconds to initiate the next BackgroundTask.");
                    try { Thread.sleep(5000);
                    } catch (InterruptedException e) { }
                    // False puts the task on the caller's exclude list for this pass.
                    return false;
                }
            }
        }
    	// Run only one process with same Tasktype at same time
        // to avoid synchronization problems
    	// Other backgroundTasks will be executed while waiting...
    	if (BackgroundTaskExecuter.isSameTaskTypeRunning(backgroundTask)) {
          log.debug("Another backgroundTask with the same taskType is already running... {} ({})", backgroundTask.getTaskType().name(), backgroundTask.getUid());
          // Returning false lets the caller skip this task and try others.
          return false;
        }
    	
    	// Central tasks are handled by the central dao, all others by the local dao
    	BackgroundTaskDao dao;
    	if (backgroundTask instanceof CentralBackgroundTask)
    		dao = Database.getInstance().getCentralBackgroundTaskDao();
    	else
    		dao = Database.getInstance().getLocalBackgroundTaskDao();
    		
        try
        {
        	String taskType = (backgroundTask.getTaskType() != null) ? backgroundTask.getTaskType().name() : "UNKNOWN";
        	if(backgroundTask.getProcessor() == null) {
	            log.trace("Starting background task {} ({}). Details: {}", 
	                       taskType, 
	                       backgroundTask.getUid(), 
	                       (VxClient.isSuspendLogBlocker()) ? backgroundTask.getTask().getDescription() : backgroundTask.getTask().getErrorDescription());
        	}
        	else  {
        		log.trace("Continuing background task {} ({}). Details: {}", 
			                taskType, 
			                backgroundTask.getUid(), 
			                (VxClient.isSuspendLogBlocker()) ? backgroundTask.getTask().getDescription() : backgroundTask.getTask().getErrorDescription());
        	}
        	
        	// Set internal variable and notify, that now running only one task per time!
        	setActiveTaskType(backgroundTask.getTaskType());
                	
            // 2 = running
            backgroundTask.setDispatchState(2);
            backgroundTask.setProcessor(VxLauncher.getComputerName());
        	backgroundTask.setLastError(null);
            backgroundTask.setObjVersion(backgroundTask.getObjVersion() + 1);
            backgroundTask = dao.update(backgroundTask); // return new objVersion
            
            // save state in logging database 
            // use Database direkt, not "dao"!!
            Database.getInstance().getTaskExecuterLogDao().update(backgroundTask);
            
            log.trace("Updated state of background task. Start working now...");
            try {
                // Hard backpressure is allowed only while the task executes. The finally block
                // withdraws it even if execute throws.
                RestClient.enableRequestFlags(RequestFlag.ALLOW_HARD_BACKPRESSURE);
                backgroundTask.getTask().execute();
            } finally {
                RestClient.disableRequestFlags(RequestFlag.ALLOW_HARD_BACKPRESSURE);
            }

            log.debug("Background task {} ({}) completed successfully. Details: {}", 
                       taskType, 
                       backgroundTask.getUid(), 
                       (VxClient.isSuspendLogBlocker()) ? backgroundTask.getTask().getDescription() : backgroundTask.getTask().getErrorDescription());

            // The task is deleted before its completed state is logged. If confirmDispatch then
            // throws, the catch finds no stored task and saves nothing.
            dao.delete(backgroundTask);
            
            // save final state to logging database (3 = completed)
            backgroundTask.setLastError(null);
            backgroundTask.setDispatchState(3);
            // use Database direkt, not "dao"!!
            Database.getInstance().getTaskExecuterLogDao().update(backgroundTask);
                        
            log.trace("Background task {} deleted", backgroundTask.getUid());
            backgroundTask.getTask().confirmDispatch(ClientErrorType.OK, null);
            return true;
        }
        catch (ThreadDeath d) {
            throw d;
        }
        catch (Throwable exn)
        {
        	String errMsg = StringTools.formatMessage("Background task execution failed (taskType={0} , taskUid={1})",
        								new Object[]{(backgroundTask != null && backgroundTask.getTaskType() != null ? backgroundTask.getTaskType().name() : "null"),
        								(backgroundTask != null ? backgroundTask.getUid() : "null")});
            log.error(errMsg, exn);
            if(backgroundTask != null) {
                // The task is re-read so the update uses the stored objVersion, not the local
                // copy.
                BackgroundTask updatedBackgroundTask = dao.find(backgroundTask.getUid());
                if(updatedBackgroundTask != null) {
                    log.trace("objVersion = {}", updatedBackgroundTask.getObjVersion());
                    /* exception information */
                    if (StringUtils.isEmpty(updatedBackgroundTask.getLastError())) {
                        // This value is what confirmDispatch below receives. The stored lastError
                        // is replaced by the localized message before saving.
                        updatedBackgroundTask.setLastError(exn.toString());
                    }
                    
                    /* normal reaction: repeat task (0 = scheduled) */
                    if (backgroundTask.makeSenseToRepeat(exn, backgroundTask.getTaskType())) {
                        updatedBackgroundTask.setDispatchState(0);                    
                    }
                    /* abnormal reaction: stop task dispatching (9 = client error) */
                    else {
                        updatedBackgroundTask.setDispatchState(9);                    
                        ClientErrorOnServer.backgroundTaskError(backgroundTask.getInstitutionUid(), updatedBackgroundTask, 9, exn);
                        backgroundTask.getTask().confirmDispatch(ClientErrorType.UNKNOWN, updatedBackgroundTask.getLastError());
                    }
                    
                    // save state in task database and logging database
                    updatedBackgroundTask.setProcessor(null);
                    updatedBackgroundTask.setLastError(exn.getLocalizedMessage());
                    dao.update(updatedBackgroundTask);
                    Database.getInstance().getTaskExecuterLogDao().update(updatedBackgroundTask);

                    log.debug("Error state of background task {} has been saved to the database", updatedBackgroundTask.getUid());
                }
            }
            /* for the exception ClientRuntimeException with connection problems
             * throw exception up, so the caller can handle it. */
            if (exn instanceof ClientRuntimeException && ((ClientRuntimeException)exn).getErrorType() == ClientErrorType.LOST_CONNECTION) {
            	throw (ClientRuntimeException)exn;
            }
        }
        finally
        {
            setActiveTaskType(null);
        }
        return false;
    }

    /**
     * Get informed, that the timer should be stopped. 
     * Wait, until all tasks have been processed. 
     */
    public void abort()
    {
        // cancelled is checked between tasks, so the current task still finishes.
        cancelled = true;
        
        log.debug("Stopping background task processing...");
        
        // run() is synchronized on this instance, so this block waits until a running pass
        // returns.
        synchronized (this) {
            log.debug("Background task processing stopped successfully");
        }
        
        synchronized (waitLock) {
        	// Wakes a worker waiting in start() so it sees cancelled and exits its loop.
        	waitLock.notifyAll();
		}    }
    
    public static void setActiveTaskType(TaskType activeType){
    	activeTaskType = activeType;
    }
    public static TaskType getActiveTaskType(){
    	return activeTaskType;
    }
    
    /**
     * Return true, if a task with the same TaskType is already running.
     * Only one process with the same TaskType can run at same time.
     * @return true, if the same TaskType is currently running. 
     */
    public static boolean isSameTaskTypeRunning(BackgroundTask backgroundTask) {
    	// A task with a null type never matches. Only one active type is tracked, in a single
    	// static field.
    	if (backgroundTask!= null && 
    			backgroundTask.getTaskType() != null &&
    			backgroundTask.getTaskType().equals(BackgroundTaskExecuter.getActiveTaskType())) {
    		return true;
    	}
    	return false;
    }
}
