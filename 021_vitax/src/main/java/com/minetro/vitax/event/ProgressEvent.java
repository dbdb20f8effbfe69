package com.minetro.vitax.event;

import java.util.EventObject;

/**
 * An event class to express a prograss bar.
 * 
 * 
 */
public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 7435119640183820771L;

	private long start;
	private long end;
	private long current;
	private String message;

	/**
	 * Creates a new ProgressEvent instance.
	 * 
	 * @param source
	 *          the event source
	 */
	public ProgressEvent(Object source) {
		this(source, null);
	}

	/**
	 * Creates a new ProgressEvent instance.
	 * 
	 * @param source
	 *          the event source
	 * @param message
	 *          the message
	 */
	public ProgressEvent(Object source, String message) {
		this(source, message, 0, 0, 0);
	}

	/**
	 * Creates a new ProgressEvent instance.
	 * 
	 * @param source
	 *          the event source
	 * @param message
	 *          the message
	 * @param start
	 *          the start value
	 * @param end
	 *          the end value
	 * @param current
	 *          the current value
	 */
	public ProgressEvent(Object source, String message, long start, long end, long current) {
		super(source);

		setMessage(message);
		setValues(start, end, current);
	}

	/**
	 * Sets the message.
	 * 
	 * @param message
	 *          the new message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the start.
	 * 
	 * @param start
	 *          the new start
	 */
	public void setStart(long start) {
		this.start = start;
		// Keeps start <= current <= end, so raising start pulls end and current up with it. For
		// example, 0..10 at 3 followed by setStart(5) gives 5..10 at 5.
		if (end < start) {
			end = start;
		}
		if (current < start) {
			current = start;
		}
	}

	/**
	 * Gets the start.
	 * 
	 * @return the start
	 */
	public long getStart() {
		return start;
	}

	/**
	 * Sets the end.
	 * 
	 * @param end
	 *          the new end
	 */
	public void setEnd(long end) {
		this.end = end;

		// Lowering end pulls start and current down, so the range never inverts.
		if (start > end) {
			start = end;
		}
		if (current > end) {
			current = end;
		}
	}

	/**
	 * Gets the end.
	 * 
	 * @return the end
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * Sets the current.
	 * 
	 * @param current
	 *          the new current
	 */
	public void setCurrent(long current) {
		// Out-of-range values are clamped here, whereas setValues rejects them.
		if (current < start) {
			this.current = start;
		} else if (current > end) {
			this.current = end;
		} else {
			this.current = current;
		}
	}

	/**
	 * Gets the current.
	 * 
	 * @return the current
	 */
	public long getCurrent() {
		return current;
	}

	/**
	 * Sets the values.
	 * 
	 * @param start
	 *          the start
	 * @param end
	 *          the end
	 * @param current
	 *          the current
	 */
	public void setValues(long start, long end, long current) {
		// All checks run before any field is written, so a rejected call leaves the event
		// unchanged.
		if (end < start) {
			throw new IllegalArgumentException(end + " < " + start);
		}
		if (current < start) {
			throw new IllegalArgumentException(current + " < " + start);
		}
		if (current > end) {
			throw new IllegalArgumentException(current + " > " + end);
		}

		this.start = start;
		this.end = end;
		this.current = current;
	}

	/**
	 * Gets the percent complete.
	 * 
	 * @return the percent complete
	 */
	public double getPercentComplete() {
		// An empty range reports 0 instead of dividing by zero. The result is a fraction from 0 to
		// 1, not a percentage: start 10, end 30 and current 15 give 0.25.
		if (end == start) {
			return 0;
		}

		return (current - start) / (double) (end - start);
	}
}
