/*
 * Forwards the host's startup setup to a native library, turning each string argument into
 * null-terminated UTF-8 bytes first. Flags are only collected locally until done() sends them to
 * the library, together with the host API. done() then notifies the registered listeners, marks
 * init as done and finishes the native init. hostShutdown() undoes this: it disposes the
 * connector, clears the done state, shuts down the native host and finally releases the library.
 */
package com.minetro.docportal.jdpconnect;

import java.util.ArrayList;
import java.util.List;

public final class JnaInitApi implements IInitApi {

	/**
	 *  WrapperLibrary
	 */
	private JnaConnector.ConnectorLibrary library = null;
	/**
	 * Host APIs
	 */
	private JnaConnector.ConnectorLibrary.StructHostApi hostApi = null;
	
	/**
	 * Connector
	 */
	private AbstractConnector connector = null;

	/**
	 * init flags
	 */
	private DpInitFlags initflags = new DpInitFlags();

	/**
	 * binary name
	 */
	private String binary;

	/**
	 * true wenn init aufgerufen worden ist
	 */
	private boolean initIsDone = false;

	/**
	 * list to collect teh init done listeners
	 */
	private List<IInitDoneListener> initDoneListeners = new ArrayList<IInitDoneListener>();


	protected JnaInitApi(JnaConnector.ConnectorLibrary library, JnaConnector.ConnectorLibrary.StructHostApi hostApi, AbstractConnector connector, String binaryPath) {
		this.library = library;
		this.hostApi = hostApi;
		this.connector = connector;
		this.binary = binaryPath;
	}

	/**
	 *{@inheritDoc}
	 */
	public int start(String workStationId) {
		// Uses the binary path given to the constructor.
		return start(binary, workStationId);
	}

	/**
	 *{@inheritDoc}
	 */
	public int start(String binaryPath, String workStationId) {
		// A null argument reaches the library as null, since toUTF8 returns null for null input.
		return library.dpinit_start(UTF8Converter.toUTF8(binaryPath), UTF8Converter.toUTF8(workStationId));
	}


	/**
	 *{@inheritDoc}
	 */
	public void addInitDoneListener(IInitDoneListener listener) {
		this.initDoneListeners.add(listener);
	}

	/**
	 *{@inheritDoc}
	 */
	public void removeInitDoneListener(IInitDoneListener listener) {
		while(this.initDoneListeners.remove(listener)) {};
	}

	/**
	 *{@inheritDoc}
	 */
	public int setDbPath(String globalFixPath, String globalVariablePath,
			String localPath) {
		return library.dpinit_setDbPath(UTF8Converter.toUTF8(globalFixPath), UTF8Converter.toUTF8(globalVariablePath), UTF8Converter.toUTF8(localPath));
	}

	/**
	 *{@inheritDoc}
	 */
	public int setHostinformation(String key, String value) {
		return library.dpinit_setHostinformation(UTF8Converter.toUTF8(key), UTF8Converter.toUTF8(value));
	}

	/**
	 *{@inheritDoc}
	 */
	public int setSupportedHostactionObject(String objectName) {
		return library.dpinit_setSupportedHostactionObjects(UTF8Converter.toUTF8(objectName));
	}

	/**
	 *{@inheritDoc}
	 */
	public int setSupportedHostactionObjectState(String objectName, String stateName) {
		return library.dpinit_setSupportedHostactionObjectState(UTF8Converter.toUTF8(objectName), UTF8Converter.toUTF8(stateName));
	}

	/**
	 *{@inheritDoc}
	 */
	public int setSupportedHostactionProperty(String objectName, String property) {
		return library.dpinit_setSupportedHostactionProperty(UTF8Converter.toUTF8(objectName), UTF8Converter.toUTF8(property));
	}

	/**
	 *{@inheritDoc}
	 */
	public int setObjectstateFlags(String objectName, int flags) {
		return library.dpinit_setObjectstateFlags(UTF8Converter.toUTF8(objectName), flags);
	}

	/**
	 *{@inheritDoc}
	 */
	public int setObjectstatePropertyFlags(String objectName, String property, int flags) {
		return library.dpinit_setObjectstatePropertyFlags(UTF8Converter.toUTF8(objectName), UTF8Converter.toUTF8(property), flags);
	}

	/**
	 *{@inheritDoc}
	 */
	public void enterMsgLoop() {
		library.dpinit_enterMsgLoop();
	}

	/**
	 *{@inheritDoc}
	 */
	public int done() {
		try {
			// Flags collected by setFlags reach the library only here, with bit 0x100 always
			// added, so setFlags calls after done() have no native effect.
			library.dpinit_setFlags(initflags.getFlags() | 0x100);
			library.dpinit_setHostAPI(hostApi);
			// Listeners run before initIsDone is set and before dpinit_done; null entries are
			// skipped. If a listener throws, the exception is rethrown as a RuntimeException,
			// initIsDone stays false and dpinit_done is not called.
			for (IInitDoneListener l : this.initDoneListeners) {
				if (l!=null)
					l.initDone();
			}
			this.initIsDone = true;
			return library.dpinit_done();
		}
		catch(Exception e) {
			e.printStackTrace();
			System.out.println(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 *{@inheritDoc}
	 */
	public int hostShutdown() {
		// The connector is disposed before the native shutdown, and the library is only disposed
		// afterwards because dpinit_hostShutdown still calls into it.
		connector.dispose();
		this.initIsDone = false;
		int r = library.dpinit_hostShutdown();
		this.connector.disposeLibrary();
		return r;
	}

	/**
	 * ob die init methode aufgerufen werden konnte
	 * @return true OK
	 */
	public boolean isInitDone() {
		return this.initIsDone;
	}

	/**
	 *{@inheritDoc}
	 */
	public int setFlags(int flags) {
		// Bits are only ever set here, never cleared, and the result is always 0.
		this.initflags.setFlag(flags, true);
		return 0;
	}

	/**
	 *{@inheritDoc}
	 */
	public int setFlags(DpInitFlags flags) {
		return setFlags(flags.getFlags());
	}
}
