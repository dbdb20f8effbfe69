/*
 * Covers two GUI helpers. invokeAndWait runs a Callable or Runnable on the Swing event thread and
 * either returns its result or rethrows the very exception it threw, checked or unchecked.
 * SetMaxDigitText is a document that accepts only digits, up to a fixed length.
 */
package com.minetro.vitax.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GUITest {

	@Test
	void invokeAndWaitRunsOnTheEventThreadAndHandsBackResultOrException() throws Exception {
		// The callable reports whether it ran on the event dispatch thread, so a true result shows
		// the call switched threads.
		assertTrue(GUI.invokeAndWait((Callable<Boolean>) SwingUtilities::isEventDispatchThread));

		final IOException failure = new IOException("no card");
		IOException thrown = assertThrows(IOException.class, () -> GUI.invokeAndWait((Callable<Object>) () -> {
			throw failure;
		}));
		assertSame(failure, thrown);

		IllegalStateException unchecked = new IllegalStateException("broken");
		assertSame(unchecked, assertThrows(IllegalStateException.class, () -> GUI.invokeAndWait((Runnable) () -> {
			throw unchecked;
		})));
	}

	@Test
	void setMaxDigitTextKeepsOnlyDigitsUpToTheLimit() throws Exception {
		SetMaxDigitText document = new SetMaxDigitText(4);
		document.insertString(0, "12", null);
		// An insert with a non-digit is rejected as a whole, one beyond the limit is cut off.
		document.insertString(2, "3a", null);
		document.insertString(2, "345", null);
		// Trace: "12" is accepted, "3a" is refused as a whole, and of "345" only "34" fits the
		// limit of 4, giving "1234".
		assertEquals("1234", document.getText(0, document.getLength()));
	}
}
