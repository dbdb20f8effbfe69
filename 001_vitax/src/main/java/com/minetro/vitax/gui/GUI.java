package com.minetro.vitax.gui;

import com.minetro.vitax.event.DocumentChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Static helpers shared by all Swing screens: cursors, running code on the event dispatch thread,
 * window lookup, fonts, colours and the standard texts of the gui bundle
 * (com/minetro/vitax/gui/resources/GUI.properties).
 */
public final class GUI {

	private static final String BUNDLE = "com.minetro.vitax.gui.resources.GUI";

	/**
	 * UIManager keys of the look and feel that take a text of the gui bundle, with their bundle key.
	 */
	private static final String[][] LOOK_AND_FEEL_TEXTS = {
		{ "OptionPane.okButtonText", "OK" },
		{ "OptionPane.cancelButtonText", "Cancel" },
		{ "OptionPane.yesButtonText", "Yes" },
		{ "OptionPane.noButtonText", "No" },
		{ "FileChooser.cancelButtonText", "Cancel" },
		{ "FileChooser.openButtonText", "Open" },
		{ "FileChooser.saveButtonText", "Save" },
	};

	private GUI() {
	}

	// ------------------------------------------------------------------------------------------
	// Texts

	/**
	 * The text for the key from the gui bundle of the current default locale, for example
	 * "Finish", "Continue", "Back", "Cancel" or "OK". A key the bundle lacks is returned as it is,
	 * so an already translated text passes unchanged.
	 */
	public static String getString(String key) {
		if (key == null) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
		} catch (MissingResourceException exn) {
			return key;
		}
	}

	/**
	 * Puts the texts of the gui bundle for the current default locale into the look and feel, so
	 * that option panes and file choosers opened afterwards speak the same language.
	 */
	public static void localizeLookAndFeel() {
		JComponent.setDefaultLocale(Locale.getDefault());
		for (String[] entry : LOOK_AND_FEEL_TEXTS) {
			UIManager.put(entry[0], getString(entry[1]));
		}
	}

	// ------------------------------------------------------------------------------------------
	// Cursors

	public static void setWaitCursor(Component component) {
		if (component != null) {
			component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	public static void setDefaultCursor(Component component) {
		if (component != null) {
			component.setCursor(Cursor.getDefaultCursor());
		}
	}

	// ------------------------------------------------------------------------------------------
	// Event dispatch thread

	/**
	 * Runs the runnable on the event dispatch thread and waits for it; on that thread it runs
	 * inline. An unchecked exception of the runnable is thrown to the caller. An interrupt while
	 * waiting returns early and keeps the interrupt flag set.
	 */
	public static void invokeAndWait(Runnable runnable) {
		try {
			invokeAndWaitCanThrow(runnable);
		} catch (InterruptedException exn) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException | Error exn) {
			throw exn;
		} catch (Throwable exn) {
			throw new IllegalStateException(exn);
		}
	}

	/**
	 * Like {@link #invokeAndWait(Runnable)}, but an interrupt while waiting is thrown as
	 * InterruptedException.
	 */
	public static void invokeAndWaitCanThrow(Runnable runnable) throws Throwable {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InvocationTargetException exn) {
			throw exn.getCause();
		}
	}

	/**
	 * Runs the callable on the event dispatch thread, inline when called there, and hands back its
	 * result or throws the exception it threw.
	 */
	public static <T> T invokeAndWait(Callable<T> callable) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return callable.call();
		}
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeAndWait(task);
		try {
			return task.get();
		} catch (ExecutionException exn) {
			Throwable cause = exn.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw (Error) cause;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Component tree

	/**
	 * The window that holds the component, the component itself when it is a window, or null.
	 */
	public static Window getWindowForComponent(Component component) {
		if (component == null || component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * The frame that holds the component; without one the shared root frame of JOptionPane, so the
	 * result can own a dialog.
	 */
	public static Frame getFrameForComponent(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
		}
		return JOptionPane.getRootFrame();
	}

	/**
	 * The nearest ancestor of the component that is an instance of the type, or null.
	 */
	public static Container getParent(Component component, Class<?> type) {
		if (component == null) {
			return null;
		}
		return SwingUtilities.getAncestorOfClass(type, component);
	}

	/**
	 * The bounds of the component in the coordinates of the ancestor.
	 */
	public static Rectangle getRelativeBounds(Component component, Component ancestor) {
		return SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), ancestor);
	}

	/**
	 * Reports every change of the text component's document (insert, remove, attribute change) to
	 * the listener, also after the component gets a new document.
	 */
	public static void addDocumentChangeListener(JTextComponent component, final DocumentChangeListener listener) {
		final DocumentListener documentListener = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent evt) {
				listener.documentChanged(evt);
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				listener.documentChanged(evt);
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
				listener.documentChanged(evt);
			}
		};
		component.getDocument().addDocumentListener(documentListener);
		component.addPropertyChangeListener("document", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getOldValue() != null) {
					((Document) evt.getOldValue()).removeDocumentListener(documentListener);
				}
				if (evt.getNewValue() != null) {
					((Document) evt.getNewValue()).addDocumentListener(documentListener);
				}
			}
		});
	}

	public static JScrollPane createScrollPane(Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		// The empty part of the viewport gets the colour of the view, e.g. white below a short table.
		scrollPane.getViewport().setBackground(view.getBackground());
		return scrollPane;
	}

	/**
	 * True for the platform's popup trigger and for any press of the right mouse button, so that a
	 * mousePressed handler opens popups on all platforms.
	 */
	public static boolean isPopupTrigger(MouseEvent evt) {
		return evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt);
	}

	// ------------------------------------------------------------------------------------------
	// Fonts

	public static Font getSystemFont() {
		Font font = UIManager.getFont("Label.font");
		return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	/**
	 * The system font two points smaller.
	 */
	public static Font getSmallSystemFont() {
		Font font = getSystemFont();
		return font.deriveFont(font.getSize2D() - 2f);
	}

	/**
	 * The system font four points smaller, but not below 8 points.
	 */
	public static Font getTinySystemFont() {
		Font font = getSystemFont();
		return font.deriveFont(Math.max(8f, font.getSize2D() - 4f));
	}

	// ------------------------------------------------------------------------------------------
	// Colours

	/**
	 * The colour half way between the two, channel by channel.
	 */
	public static Color median(Color a, Color b) {
		return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2,
				(a.getBlue() + b.getBlue()) / 2, (a.getAlpha() + b.getAlpha()) / 2);
	}

	/**
	 * The colour moved a quarter of the way towards white.
	 */
	public static Color slightlyBrighter(Color color) {
		return new Color(color.getRed() + (255 - color.getRed()) / 4, color.getGreen() + (255 - color.getGreen()) / 4,
				color.getBlue() + (255 - color.getBlue()) / 4, color.getAlpha());
	}
}
