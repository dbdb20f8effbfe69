package com.minetro.vitax.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Helper class for implementing the Action interface.
 * 
 */
public abstract class AbstractAction implements Action, Runnable {
	/**
	 * Backing store for getValue and putValue. It holds the standard Action keys and the plain
	 * "enabled" key used by isEnabled and setEnabled.
	 */
	private final Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Guarded by synchronizing on the collection itself, in add, remove and firePropertyChange.
	 */
	private final Collection<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();

	/**
	 * Default constructor.
	 */
	public AbstractAction() {
		this(null);
	}

	/**
	 * Constructor that accepts a name only.
	 * 
	 * @param name
	 *            The name of the action.
	 */
	public AbstractAction(String name) {
		this(name, (Icon) null);
	}

	/**
	 * Constructor that accepts a name and an icon.
	 * 
	 * @param name
	 *            The name of the action.
	 * @param image
	 *            The icon of the action.
	 */
	public AbstractAction(String name, Image image) {
		// The image is wrapped in a new ImageIcon and stored under SMALL_ICON like any other icon.
		this(name, new ImageIcon(image));
	}

	/**
	 * Constructor that accepts a name and an icon.
	 * 
	 * @param name
	 *            The name of the action.
	 * @param icon
	 *            The icon of the action.
	 */
	public AbstractAction(String name, Icon icon) {
		this(name, icon, 0);
	}

	/**
	 * Full constructor.
	 * 
	 * @param name
	 *            The name of the action.
	 * @param icon
	 *            The icon of the action.
	 * @param keyCode
	 *            The key code that triggers the action (e.g., VK_E for
	 *            ctrl+E).
	 */
	public AbstractAction(String name, Icon icon, int keyCode) {
		setName(name);
		setIcon(icon);
		// isEnabled unboxes the stored "enabled" value, so it must be stored here before anyone
		// calls isEnabled.
		setEnabled(true);
		// A key code of 0 means no accelerator is set.
		if (keyCode != 0) {
			setAccelerator(keyCode);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValue(String key) {
		return properties.get(key);
	}

	/**
	 * {@inheritDoc}
	 */
	public void putValue(String key, Object value) {
		Object oldValue = properties.put(key, value);
		// This compares identity, not equals. An equal but distinct object still fires an event.
		// Autoboxed booleans are cached instances, so setting the same enabled state twice fires
		// nothing.
		if (oldValue != value) {
			firePropertyChange(key, oldValue, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEnabled() {
		return (Boolean) getValue("enabled");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnabled(boolean enabled) {
		putValue("enabled", enabled);
	}

	/**
	 * Gets the visual name of the action.
	 * 
	 * @return The visual name of the action.
	 */
	public String getName() {
		// String.valueOf turns a missing name into the text "null" rather than returning null.
		return String.valueOf(getValue(NAME));
	}

	/**
	 * Sets the visual name of the action.
	 * 
	 * @param name
	 *            The visual name of the action.
	 */
	public void setName(String name) {
		putValue(NAME, name);
	}

	/**
	 * Gets the icon of the action.
	 * 
	 * @return The icon of the action.
	 */
	public Icon getIcon() {
		return (Icon) getValue(SMALL_ICON);
	}

	/**
	 * Sets the icon of the action.
	 * 
	 * @param icon
	 *            The icon of the action.
	 */
	public void setIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	/**
	 * Sets the icon of the action.
	 * 
	 * @param image
	 *            The icon of the action.
	 */
	public void setIcon(Image image) {
		putValue(SMALL_ICON, new ImageIcon(image));
	}

	/**
	 * Gets the accelerator key of the action.
	 * 
	 * @return The accelerator key of the action.
	 */
	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}

	/**
	 * Sets the key code that triggers the action (e.g., KeyEvent.VK_E for
	 * ctrl+E).
	 * 
	 * @param keyCode
	 *            The key code that triggers the action.
	 */
	public void setAccelerator(int keyCode) {
		// Combines the key code with the platform's menu shortcut modifier, such as Ctrl on
		// Windows and Command on macOS.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	/**
	 * Sets the key stroke that triggers the action.
	 * 
	 * @param keystroke
	 *            The key stroke that triggers the action.
	 */
	public void setAccelerator(KeyStroke keystroke) {
		putValue(ACCELERATOR_KEY, keystroke);
	}

	/**
	 * Adds a property change listener to this action.
	 * 
	 * @param listener
	 *            The property change listener to register.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a property change listener from this action.
	 * 
	 * @param listener
	 *            The property change listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Indicates that a property of the action has changed.
	 * 
	 * @param property
	 *            The property that has changed.
	 * @param oldValue
	 *            The value of the property before the change.
	 * @param newValue
	 *            The value of the property after the change.
	 */
	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		// Listeners run while the lock is held, so add and remove calls from other threads wait
		// until delivery ends. A listener must not add or remove listeners from inside
		// propertyChange while the list is being iterated.
		synchronized (listeners) {
			PropertyChangeEvent evt = new PropertyChangeEvent(this, property, oldValue, newValue);
			for (PropertyChangeListener l : listeners) {
				l.propertyChange(evt);
			}
		}
	}

	/**
	 * @see java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// The event is ignored. Swing triggers and direct Runnable use go through the same run().
		run();
	}

	/**
	 * The action to perform
	 */
	public abstract void run();
}
