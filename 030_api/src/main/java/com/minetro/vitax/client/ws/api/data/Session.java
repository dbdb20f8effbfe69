/*
 * Holds per-client state kept across web-service calls: a random id, a key-value store, the
 * caller's system specification, the outcome of the last call and a reference count. Calls finish
 * through ok() or one of the error() methods. Each of these drops one reference with release() and
 * records the outcome that getLastError() and getLastClientException() then expose. Each also
 * returns the outcome's error-type ordinal as an int status code.
 */
package com.minetro.vitax.client.ws.api.data;

import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Session {
	private static final Logger log = LoggerFactory.getLogger(Session.class);

	public static final String CLIENT_API = "clientApi";

	/**
	 * A random UUID is drawn per instance, so each session object gets its own id string.
	 */
	private final String id = UUID.randomUUID().toString();
	private IClientException lastClientException = ClientException.OK;
	private final Map<String, Object> data = new HashMap<String, Object>();
	private final SystemSpecification systemSpecification;
	private AtomicInteger refCount = new AtomicInteger(0);

	public Session(SystemSpecification systemSpecification) {
		log.debug("Creating a new session object");
		this.systemSpecification = systemSpecification;
	}

	public String getId() {
		return id;
	}

	public SystemSpecification getSystemSpecification() {
		return systemSpecification;
	}

	/**
	 * Reports success: drops one reference, resets the stored outcome to OK and returns OK's
	 * ordinal as the status.
	 */
	public int ok() {
		release();
		lastClientException = ClientException.OK;
		return lastClientException.getErrorType().ordinal();
	}

	public int error(ClientErrorType errorType, String detail) {
		release();
		// A user cancellation is an expected outcome, so it is recorded without an error log
		// entry.
		if (errorType != ClientErrorType.USER_CANCELED) {
			log.error("{}: {}", errorType, detail);
		}
		lastClientException = new ClientException(errorType, detail);
		return lastClientException.getErrorType().ordinal();
	}

	/**
	 * Normalises any throwable into an IClientException and stores it as the last outcome.
	 * IClientException instances are kept as they are. UserCanceledException becomes
	 * USER_CANCELED. Anything else is wrapped as UNKNOWN, with the original attached as its cause.
	 */
	public int error(Throwable error) {
		release();
		Trace.enter(log, "error", error);
		// Reflective invocations wrap the real failure, so only one level is unwrapped before
		// classifying it.
		if (error instanceof InvocationTargetException) {
			error = ((InvocationTargetException) error).getTargetException();
		}

		if (error instanceof IClientException) {
			lastClientException = (IClientException) error;
			if (lastClientException.getErrorType() != ClientErrorType.USER_CANCELED) {
				log.error("Unexpected error", error);
			}
		} else if (error instanceof UserCanceledException) {
			lastClientException = new ClientException(ClientErrorType.USER_CANCELED);
		} else {
			log.error("Unexpected error", error);
			String message = error.getLocalizedMessage();
			// A null or empty message falls back to toString(). For example, a bare
			// NullPointerException gives "java.lang.NullPointerException" as the UNKNOWN detail.
			if (message == null || message.length() == 0) {
				message = error.toString();
			}
			ClientException exn = new ClientException(ClientErrorType.UNKNOWN, message);
			exn.initCause(error);
			lastClientException = exn;
		}
		if (lastClientException.getErrorType() != ClientErrorType.USER_CANCELED) {
			// There are two placeholders, and the cause is passed as a third argument. When that
			// cause is a Throwable, SLF4J prints it as a stack trace.
			log.warn("{}: {}", new Object[]{lastClientException.getErrorType(), lastClientException.toString(), lastClientException.getCause()});
		}
		Trace.exit(log, "error");

		return lastClientException.getErrorType().ordinal();
	}

	public ErrorObject getLastError() {
		return lastClientException.toErrorObject();
	}

	public IClientException getLastClientException() {
		return lastClientException;
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public int getRefCount() {
		return refCount.get();
	}

	public void retain() {
		refCount.incrementAndGet();
	}

	public void release() {
		// A negative result means there were more releases than retains. The extra decrement is
		// undone, so the count never stays below zero.
		if (refCount.decrementAndGet() < 0) {
			log.warn("WS session refcount < 0");
			refCount.incrementAndGet();
		}
	}

}
