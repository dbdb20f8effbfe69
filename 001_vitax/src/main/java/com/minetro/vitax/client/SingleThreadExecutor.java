/*
 * Serializes tasks onto one named thread started by the constructor: callers queue a FutureTask
 * and normally block for its result, or get null at once when runInBackgroundAndIgnoreResult is
 * set. Failures surface as ExecutionRuntimeException carrying the unwrapped cause, and a
 * ServiceException caused by CommunicationException also triggers VxClient.watchNetworkConnection.
 * shutdown sets done, cancels waiting tasks and queues a sentinel that ends the thread; calls made
 * after it throw IllegalStateException.
 */
package com.minetro.vitax.client;

import com.minetro.vitax.exceptions.runtime.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;

import javax.naming.CommunicationException;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SingleThreadExecutor {
	
	private static final Logger log = LoggerFactory.getLogger(SingleThreadExecutor.class);

	private Thread taskExecutionThread;
	
	private BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingDeque<>();
	
	private volatile boolean done = false;
	
	public SingleThreadExecutor(final String name) {
		taskExecutionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!done) {
					Runnable task = null;
					try {
						// An interrupt leaves task null and the loop checks done again, so the
						// thread does not exit on interruption alone.
						task = tasks.take();
					} catch (InterruptedException exn) {}
					
					if (task == END_OF_QUEUE) return;					
					if (task != null) task.run();
				}				
			}
		}, name);
		taskExecutionThread.start();
	}
	
	public void call(final Runnable task) { call(Executors.callable(task)); }
	
	public <T> T call(final Callable<T> task) { return call(task, false); }
	
	public <T> T call(final Callable<T> task, boolean runInBackgroundAndIgnoreResult) {
		try {
			// A call from the worker thread runs directly, since queuing it and waiting would
			// block the only thread that drains the queue.
			if (Thread.currentThread() == taskExecutionThread) return task.call();
			
			FutureTask<T> futureTask = new FutureTask<T>(task);
			// Locked together with shutdown, so no task can be queued after END_OF_QUEUE.
			synchronized (tasks) {
				if (done) throw new IllegalStateException(Application.getInstance().getContext().getResourceMap(getClass()).getString("SingleThreadExecutor.Error.Text"));
				tasks.add(futureTask);
			}

            if(runInBackgroundAndIgnoreResult) return null;

			// A task cancelled by shutdown makes this throw CancellationException, which the
			// RuntimeException branch passes on unchanged.
			return futureTask.get();			
		} catch (ExecutionException exn) {
			Throwable cause = exn.getCause();
			if (cause instanceof InvocationTargetException)
				cause = ((InvocationTargetException) cause).getTargetException();
			
			if(cause instanceof ServiceException && cause.getCause() instanceof CommunicationException)
				VxClient.watchNetworkConnection();
			
			// The message is null whenever a cause exists; an InvocationTargetException has
			// already been replaced by its target.
			throw new ExecutionRuntimeException(cause != null ? null : exn.getLocalizedMessage(), cause);
		} catch (RuntimeException exn) {
			// rethrow runtime exceptions unchanged
			throw exn;
		} catch (Exception exn) {			
			throw new ExecutionRuntimeException(exn);
		}
	}
	
	public void shutdown() {		
		done = true;		
		FutureTask<?> waitingTask;
		synchronized (tasks) {
			while ((waitingTask = tasks.poll()) != null) {
				waitingTask.cancel(false);
			}
			tasks.add(END_OF_QUEUE);
		}
	}
	
	/**
	 * Sentinel compared by identity in the worker loop; running it would do nothing.
	 */
	private static final FutureTask<?> END_OF_QUEUE = new FutureTask<Object>(new Runnable() { @Override public void run() {} }, null);	
}
