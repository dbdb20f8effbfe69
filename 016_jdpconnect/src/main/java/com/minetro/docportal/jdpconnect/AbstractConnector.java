/*
 * Queues host actions arriving from any thread and delivers them on one worker thread to
 * registered listeners. Listeners registered for every action are called first, then those
 * registered under the action's lowercased object name. hostActionReceived appends to the queue
 * and notifies. run takes the head of the queue under the monitor, dispatches it outside the
 * monitor, and waits when the queue is empty. init starts the worker and registers a
 * WrapperRevisionHandler for "Host"; dispose clears running and notifies so the loop ends. Custom
 * function and plugin function calls are forwarded to the APIs returned by getStateApi and
 * getCustomfunctionApi.
 */
package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.cgmassist.common.SerialProcessing;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConnector implements IConnector, IHostActionListener, Runnable {

	/** Map to support IHostActionListener and there pairing of PluginAction and the IHostActionListeners belonging * */
	protected List<IHostActionListener> listenerAllObjects = new CopyOnWriteArrayList<IHostActionListener>();

	/**
	 * Keys are lowercased object names. Each value is a CopyOnWriteArrayList, so run can iterate
	 * it while other threads register listeners.
	 */
	protected Map<String, List<IHostActionListener>> listenerHostaction = new ConcurrentHashMap<String, List<IHostActionListener>>();

	protected List listenerPluginAllCallBacks = new LinkedList();

	protected Map listenerPluginCallBacks = new TreeMap();

	protected final List hostactions = new LinkedList();

	/**
	 * Created with the connector but started only by init.
	 */
	private Thread myThread = new Thread(this);

	private boolean running;

	private PluginUtilities pluginUtilities = new PluginUtilities(this);

	protected void init() {
		// While running is true, repeated init calls neither re-register the revision handler nor
		// start the thread again.
		if (!running) {
			running = true;
			WrapperRevisionHandler rHandler = new WrapperRevisionHandler(getStateApi());
			this.addHostActionListener(rHandler, "Host");
			myThread.start();
		}
	}

	@Override
	public void run() {
		do {
			ObjectstateObject hostAction = null;
			// Only the dequeue holds the monitor, so hostActionReceived can keep queueing while
			// listeners run.
			synchronized (this) {
				if (!hostactions.isEmpty())
					try {
						hostAction = (ObjectstateObject) hostactions.get(0);
						hostactions.remove(hostAction);
					}
					catch (Exception ex) {
						// A failed dequeue is treated like an empty queue and leads to the wait
						// branch.
						hostAction = null;
					}
			}
			if (hostAction != null) {
				Iterator<IHostActionListener> it = listenerAllObjects.iterator();
				handleListeners(it, hostAction);
				// Matches the lowercased keys of addHostActionListener, so an action for object
				// "HOST" reaches the handler init registered under "Host".
				List<IHostActionListener> list = listenerHostaction.get(hostAction.getObjectName().toLowerCase());
				if (list != null) {
					Iterator<IHostActionListener> itList = list.iterator();
					handleListeners(itList, hostAction);
				}
			}
			else {
				synchronized (this) {
					// Both running and emptiness are rechecked under the same monitor that
					// hostActionReceived and dispose notify on, so a notify sent after the failed
					// dequeue is not lost.
					if (running) {
						if (hostactions.isEmpty()) {
							try {
								System.out.println("ok, wait...");
								// After waking, the do-while tests running; once it is false the
								// loop exits and actions still queued are not delivered.
								wait();
							}
							catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
		}
		while (running);
		System.out.println("finished");
	}

	public void dispose() {
		System.out.println("dispose called...");
		// Set before the notify, so the woken worker sees the loop condition false.
		running = false;
		synchronized (this) {
			this.notify();
		}
	}

	public abstract void disposeLibrary();

	@Override
	public void hostActionReceived(ObjectstateObject o) {
		synchronized (this) {
			hostactions.add(o);
			this.notify();
		}
	}

	/**
	 * Registers the given IHostActionListener to receive each hostaction.
	 */
	@Override
	public void addHostActionListener(IHostActionListener listener) {
		// A listener already registered is ignored, so it is called once per action.
		if (!listenerAllObjects.contains(listener)) listenerAllObjects.add(listener);
	}

	/**
	 * Registers the given IHostActionListener to receive all hostaction of the given object.
	 */
	public void addHostActionListener(IHostActionListener listener, String hostAction) {
		// Lowercasing makes registration case-insensitive: "Host" and "HOST" share one list.
		String key = hostAction.toLowerCase();
		if (listenerHostaction.containsKey(key)) {
			List<IHostActionListener> list = listenerHostaction.get(key);
			if (!list.contains(listener)) list.add(listener);
		}
		else {
			List<IHostActionListener> list = new CopyOnWriteArrayList<IHostActionListener>();
			list.add(listener);
			listenerHostaction.put(key, list);
		}
	}

	public int createCustomFunctionCall(IPluginCallbackCustomFunctionListener listener, String plugin, String function,
			Map<String, Object> param, StringBuffer callId) {
		// Stays 0 when callCustomfunction throws; the exception is only printed.
		int ret = 0;
		try {
			ret = this.getCustomfunctionApi().callCustomfunction(listener, plugin, function, param, callId);
		}
		catch (Exception ex) {
			System.err.println(ex);
		}
		return ret;
	}

	/**
	 * Call a customfunction. The call will not return until plugins answer is received.
	 * @return the error code of the call, -1 if the call failed with an exception
	 */
	public int createCustomFunctionCallSynchron(//
			String plugin, //
			String function, //
			Map<String, Object> paramIn, //
			MultiHashMap<String, Object> paramOut) {
		try {
			final IStateApi stateApi = getStateApi();
			return stateApi.callPluginCustomFunctionSynchron(plugin, function, paramIn, paramOut);
		}
		catch (Exception ex) {
			System.err.println(ex);
			return -1;
		}
	}

	public int createPluginFunctionAsyncFunction(IPluginCallbackFunctionListener listener, String plugin,
			String function, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6,
			StringBuffer callid) {
		int ret = 0;

		// Unlike the two calls above, exceptions from the state API propagate to the caller.
		ret = getStateApi().callPluginFunctionAsyncReturn(plugin, function, arg0, arg1, arg2, arg3, arg4, arg5, arg6,
				listener, callid);
		return ret;
	}

	@Override
	public IPluginUtitilities getPluginUtilities() {
		return this.pluginUtilities;
	}

	/** Send received HostAction to listener that are interested on. Used by run() * */
	private void handleListeners(Iterator<IHostActionListener> it, ObjectstateObject o) {
		while (it.hasNext()) {
			IHostActionListener l = it.next();
			String serial = o.getObjectAnnotationValue("assist::serialprocessing");
			l.hostActionReceived(o);
			// Serial processing is released only after the listener returns, only when the
			// action's "assist::serialprocessing" annotation is "true" (any case), and only when
			// the listener's hostActionReceived carries SerialProcessing.
			if ("true".equalsIgnoreCase(serial) && hasListenerSerialProcessing(l)) getStateApi()
					.releaseSerialProcessing();
		}
	}

	private boolean hasListenerSerialProcessing(IHostActionListener listener) {
		try {
			Class<?> c = listener.getClass();
			// getMethod searches public methods, inherited ones included; the annotation is read
			// from the listener's concrete class, not from the interface.
			Method m = c.getMethod("hostActionReceived", new Class<?>[] { ObjectstateObject.class });
			return m.isAnnotationPresent(SerialProcessing.class);
		}
		catch (NoSuchMethodException e) {
			System.err.println("how can this happen? " + e);
		}
		return false;
	}
}
