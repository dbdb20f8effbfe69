package com.minetro.vitax.util;

import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a LongCallable: keeps the progress listeners and hands the work a single listener that
 * passes each event on to all of them. Not cancellable unless a subclass says so.
 */
public abstract class AbstractLongCallable<V> implements LongCallable<V>, Cancellable {

	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

	private final ProgressListener dispatcher = new ProgressListener() {
		@Override
		public void progressChanged(ProgressEvent e) {
			for (ProgressListener l : listeners) {
				l.progressChanged(e);
			}
		}
	};

	/**
	 * Does the work, reporting progress to the given listener.
	 */
	protected abstract V call(ProgressListener listener) throws Exception;

	@Override
	public V call() throws Exception {
		return call(dispatcher);
	}

	@Override
	public void addProgressListener(ProgressListener l) {
		listeners.add(l);
	}

	@Override
	public void removeProgressListener(ProgressListener l) {
		listeners.remove(l);
	}

	@Override
	public boolean canCancel() {
		return false;
	}

	@Override
	public void cancel() {
	}

	@Override
	public String getCancelConfirmationPrompt() {
		return null;
	}
}
