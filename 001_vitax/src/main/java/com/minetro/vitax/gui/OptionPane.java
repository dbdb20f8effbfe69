package com.minetro.vitax.gui;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

/**
 * Short forms of the JOptionPane dialogs. They may be called from any thread: the dialog is shown
 * on the event dispatch thread and the caller waits for the answer.
 */
public class OptionPane extends JOptionPane {

	private static final long serialVersionUID = -3528843618271513497L;

	/**
	 * Shows an error message. The message may be a text or an array of lines.
	 */
	public static void error(Component parent, Object message) {
		message(parent, message, GUI.getString("Error"), ERROR_MESSAGE);
	}

	/**
	 * Shows the exception as an error.
	 */
	public static void error(Component parent, Throwable exn) {
		error(parent, describe(exn));
	}

	/**
	 * Shows the message followed by a blank line and the text of the exception.
	 */
	public static void error(Component parent, Object message, Throwable exn) {
		if (exn == null) {
			error(parent, message);
		} else {
			error(parent, new Object[] { message, " ", describe(exn) });
		}
	}

	public static void message(Component parent, Object message) {
		message(parent, message, GUI.getString("Information"), INFORMATION_MESSAGE);
	}

	public static void message(final Component parent, final Object message, final String title, final int messageType) {
		onEventThread(new Callable<Object>() {
			@Override
			public Object call() {
				showMessageDialog(parent, message, title, messageType);
				return null;
			}
		});
	}

	/**
	 * Asks a yes/no question and returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	public static int confirm(Component parent, Object message) {
		return confirm(parent, message, GUI.getString("Question"), YES_NO_OPTION);
	}

	/**
	 * Asks a question with the buttons of the option type and returns the chosen option, or
	 * CLOSED_OPTION when the dialog was closed.
	 */
	public static int confirm(final Component parent, final Object message, final String title, final int optionType) {
		return onEventThread(new Callable<Integer>() {
			@Override
			public Integer call() {
				return showConfirmDialog(parent, message, title, optionType);
			}
		});
	}

	/**
	 * Asks for a text; null when the user cancels.
	 */
	public static String input(Object message) {
		return input(null, message, GUI.getString("Input"), QUESTION_MESSAGE);
	}

	public static String input(final Component parent, final Object message, final String title, final int messageType) {
		return onEventThread(new Callable<String>() {
			@Override
			public String call() {
				return showInputDialog(parent, message, title, messageType);
			}
		});
	}

	/**
	 * The localized text of the exception, or its class name when it has none.
	 */
	private static String describe(Throwable exn) {
		String text = exn.getLocalizedMessage();
		return (text == null || text.trim().isEmpty()) ? exn.getClass().getSimpleName() : text;
	}

	private static <T> T onEventThread(Callable<T> dialog) {
		try {
			return GUI.invokeAndWait(dialog);
		} catch (RuntimeException exn) {
			throw exn;
		} catch (Exception exn) {
			throw new IllegalStateException(exn);
		}
	}
}
