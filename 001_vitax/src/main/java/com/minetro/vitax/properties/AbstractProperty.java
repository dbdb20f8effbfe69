/*
 * Keeps what every property shares (ID, name, value class, possible values, editability, edit type
 * and change listeners), while subclasses supply getValue and storeValue. setValue stores and
 * notifies only when the value really changes, and the editors depend on that to stop loops.
 * createEditor builds a Swing editor for the edit type. Each editor pushes user input into
 * setValue and, through bind, follows the value back while it sits in a shown component tree. The
 * constructor wraps the type and collects enum constants before defaultEditType reads them.
 */
package com.minetro.vitax.properties;

import com.minetro.vitax.event.DocumentChangeListener;
import com.minetro.vitax.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * Base of the properties: name, editability, possible values, edit type, change listeners and the
 * standard editors. Subclasses keep the value.
 */
public abstract class AbstractProperty<T> implements Property<T> {

	/**
	 * Also the fallback for the display name and the prefix of every exception message here.
	 */
	private final String id;
	private final String name;
	private final String description;
	/**
	 * Always a wrapper or reference class after wrap, so cast can use isInstance and the checks
	 * against Boolean.class or Integer.class match primitive properties too.
	 */
	private final Class<?> type;
	/**
	 * Holds listeners keyed by ChangeListener.class; it keeps duplicates, which is why bind
	 * removes a listener before adding it again.
	 */
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Empty means any value of the type fits; non-empty makes COMBOBOX available and the default
	 * edit type.
	 */
	private final List<T> possibleValues = new ArrayList<T>();
	private boolean editable = true;
	/**
	 * A single bit out of the Property constants, checked by setEditType.
	 */
	private int editType;

	/**
	 * @param type the class of the values; a primitive type stands for its wrapper
	 */
	protected AbstractProperty(String id, String name, String description, Class<?> type) {
		this.id = id;
		// A null name falls back to the ID, so getName never returns null from this constructor.
		this.name = (name != null) ? name : id;
		this.description = description;
		// Must come first: isInstance is false for every value on a primitive class, so without
		// wrapping, int.class would reject Integer 5 in cast.
		this.type = wrap(type);
		// Enum types get their constants as possible values, so the default edit type below
		// becomes COMBOBOX.
		if (this.type.isEnum()) {
			for (Object constant : this.type.getEnumConstants()) {
				possibleValues.add(cast(constant));
			}
		}
		// Runs last because it reads type and possibleValues set above.
		this.editType = defaultEditType();
	}

	/**
	 * Stores the value; called by setValue only when the value differs from the current one.
	 */
	protected abstract void storeValue(T value);

	@Override
	public void setValue(T value) {
		// Objects.equals treats two nulls as equal. When an editor writes back the value it just
		// showed, nothing is stored or fired, and the update cycle ends there.
		if (!Objects.equals(getValue(), value)) {
			storeValue(value);
			// Fired after storeValue so listeners that call getValue see the new value.
			fireStateChanged();
		}
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * The class of the values, primitive types given as their wrappers.
	 */
	public Class<?> getType() {
		return type;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public Collection<T> getPossibleValues() {
		// A read-only view; changes go through setPossibleValues.
		return Collections.unmodifiableList(possibleValues);
	}

	@Override
	public void setPossibleValues(Collection<?> values) {
		// Replaces the list rather than merging; null leaves it empty. A value of another class
		// throws from cast after the values before it were added.
		possibleValues.clear();
		if (values != null) {
			for (Object value : values) {
				possibleValues.add(cast(value));
			}
		}
	}

	@Override
	public int getSupportedEditTypes() {
		// Text editors are always listed, even for types fromText cannot parse; those get a
		// read-only field in createTextEditor.
		int types = TEXT | MULTILINE_TEXT;
		if (type == Boolean.class) {
			types |= CHECKBOX;
		}
		if (!possibleValues.isEmpty()) {
			types |= COMBOBOX;
		}
		return types;
	}

	@Override
	public int getEditType() {
		return editType;
	}

	@Override
	public void setEditType(int editType) {
		// Exactly one bit must be set, and it must be supported. For example, TEXT|COMBOBOX = 5
		// has two bits and 0 has none, so both fail. For a Boolean property the supported mask is
		// 1|2|32768, so SLIDER (8) is refused.
		if (Integer.bitCount(editType) != 1 || (getSupportedEditTypes() & editType) == 0) {
			throw new IllegalArgumentException("Edit type " + editType + " not supported by " + id);
		}
		this.editType = editType;
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	/**
	 * getListeners returns a fresh array, so a listener may remove itself while the event is going
	 * round.
	 */
	protected void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(evt);
		}
	}

	/**
	 * Checks that the value is an instance of the type.
	 */
	@SuppressWarnings("unchecked")
	protected T cast(Object value) {
		// null passes without a check. The unchecked cast below is backed only by this isInstance
		// test.
		if (value != null && !type.isInstance(value)) {
			throw new IllegalArgumentException(id + ": " + value.getClass().getName() + " is not a " + type.getName());
		}
		return (T) value;
	}

	/**
	 * Boolean wins over possible values. An enum type therefore gets COMBOBOX, and a plain String
	 * gets TEXT.
	 */
	protected int defaultEditType() {
		if (type == Boolean.class) {
			return CHECKBOX;
		}
		return possibleValues.isEmpty() ? TEXT : COMBOBOX;
	}

	// ------------------------------------------------------------------------------------------
	// Editors

	@Override
	public JComponent createEditor(boolean label) {
		JComponent editor = createEditor();
		if (!label) {
			return editor;
		}
		// Gap of 6 pixels between label and editor; not opaque so the parent's background shows
		// through.
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		panel.setOpaque(false);
		panel.add(new JLabel(getName()), BorderLayout.LINE_START);
		panel.add(editor, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The editor of the current edit type.
	 */
	protected JComponent createEditor() {
		// Any edit type without a case here, TEXT included, gets a single-line field; subclasses
		// such as the float property handle SLIDER before calling this.
		switch (editType) {
		case CHECKBOX:
			return createCheckBox();
		case COMBOBOX:
			return createComboBox();
		case MULTILINE_TEXT:
			JTextArea area = new JTextArea();
			// Breaks long lines at word boundaries instead of mid-word.
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			return createTextEditor(area);
		default:
			return createTextEditor(new JTextField());
		}
	}

	/**
	 * The value as text: dates in the locale's medium format, null as an empty text.
	 */
	protected String toText(Object value) {
		// null shows as an empty field, matching fromText, which reads an empty field back as null
		// for non-strings.
		if (value == null) {
			return "";
		}
		// Date and Calendar both print in the default locale's medium date style, so any time of
		// day is not shown.
		if (value instanceof Date) {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format((Date) value);
		}
		if (value instanceof Calendar) {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(((Calendar) value).getTime());
		}
		return value.toString();
	}

	/**
	 * The value for a text typed into a text editor; an empty text is null for all but strings.
	 *
	 * @throws IllegalArgumentException if the text is no value of the type
	 */
	protected T fromText(String text) {
		// Strings are kept exactly as typed, spaces and empty text included; every other type is
		// trimmed first.
		if (type == String.class) {
			return cast(text);
		}
		String s = text.trim();
		// Clearing a number field sets the property to null.
		if (s.isEmpty()) {
			return null;
		}
		if (type == Integer.class) {
			// valueOf throws NumberFormatException, an IllegalArgumentException, on text such as
			// "12a" or "-", so the document listener's catch handles it.
			return cast(Integer.valueOf(s));
		}
		if (type == Long.class) {
			return cast(Long.valueOf(s));
		}
		if (type == Short.class) {
			return cast(Short.valueOf(s));
		}
		if (type == Float.class) {
			return cast(Float.valueOf(s));
		}
		if (type == Double.class) {
			return cast(Double.valueOf(s));
		}
		// Reached for types outside the branches above, such as Boolean or Byte.
		throw new IllegalArgumentException(id + ": no text input for " + type.getName());
	}

	/**
	 * Whether fromText can turn text into a value of the type.
	 */
	protected boolean isTextInput() {
		// Must list the same classes as fromText; fields for any other type are built read-only.
		return type == String.class || type == Integer.class || type == Long.class || type == Short.class
				|| type == Float.class || type == Double.class;
	}

	private JComponent createTextEditor(final JTextComponent text) {
		// Set while one side updates the other, so the change does not come back.
		final boolean[] updating = { false };
		text.setText(toText(getValue()));
		// Typing is allowed only when the property is editable and fromText can parse its type.
		text.setEditable(editable && isTextInput());
		// Model to view: a value change rewrites the text.
		bind(text, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!updating[0]) {
					updating[0] = true;
					try {
						// setText raises document events. The flag makes the document listener
						// ignore them; otherwise it would parse the text just written and set the
						// value again.
						text.setText(toText(getValue()));
					} finally {
						updating[0] = false;
					}
				}
			}
		});
		if (text.isEditable()) {
			// View to model; attached only to fields the user can type into.
			GUI.addDocumentChangeListener(text, new DocumentChangeListener() {
				@Override
				public void documentChanged(DocumentEvent evt) {
					if (!updating[0]) {
						updating[0] = true;
						try {
							// Runs on every keystroke. For an Integer property, typing "-" fails
							// and keeps the old value, then "-4" sets -4.
							setValue(fromText(text.getText()));
						} catch (IllegalArgumentException exn) {
							// An incomplete number keeps the last valid value.
						} finally {
							updating[0] = false;
						}
					}
				}
			});
		}
		return text;
	}

	private JComponent createCheckBox() {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		// Anything but Boolean.TRUE, null included, shows unchecked.
		checkBox.setSelected(Boolean.TRUE.equals(getValue()));
		checkBox.setEnabled(editable);
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// CHECKBOX is accepted only for Boolean properties, so cast sees a Boolean here. A
				// click always flips the state, so setValue fires.
				setValue(cast(Boolean.valueOf(checkBox.isSelected())));
			}
		});
		bind(checkBox, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// No guard flag is needed: setSelected does not fire action events, so this cannot
				// loop back into setValue.
				checkBox.setSelected(Boolean.TRUE.equals(getValue()));
			}
		});
		return checkBox;
	}

	private JComponent createComboBox() {
		// The model holds a copy of the possible values taken now; later setPossibleValues calls
		// do not reach this combo box.
		final JComboBox<Object> comboBox = new JComboBox<Object>(new DefaultComboBoxModel<Object>(possibleValues.toArray()));
		comboBox.setSelectedItem(getValue());
		comboBox.setEnabled(editable);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Items are shown through toText, so null shows empty and dates use the medium
				// style.
				return super.getListCellRendererComponent(list, toText(value), index, isSelected, cellHasFocus);
			}
		});
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Also runs when setSelectedItem is called from code; setValue's equality check
				// stops that from firing again.
				setValue(cast(comboBox.getSelectedItem()));
			}
		});
		bind(comboBox, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips selecting the same item, which would otherwise fire another action event.
				if (!Objects.equals(comboBox.getSelectedItem(), getValue())) {
					comboBox.setSelectedItem(getValue());
				}
			}
		});
		return comboBox;
	}

	/**
	 * Adds the listener while the editor is shown and removes it when the editor is taken away.
	 */
	private void bind(JComponent component, final ChangeListener l) {
		// Registered at once, so the editor follows the value even before it is first shown.
		addChangeListener(l);
		component.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent e) {
				// Removing first keeps exactly one registration, both after the add in bind and
				// when the editor is shown again.
				removeChangeListener(l);
				addChangeListener(l);
				// Changes made while the editor was hidden were not heard, so it catches up now.
				l.stateChanged(new ChangeEvent(AbstractProperty.this));
			}

			@Override
			public void ancestorRemoved(AncestorEvent e) {
				// While off screen the editor stops listening, so the property holds no reference
				// to it; ancestorAdded re-registers it.
				removeChangeListener(l);
			}

			@Override
			public void ancestorMoved(AncestorEvent e) {
			}
		});
	}

	/**
	 * Non-primitive classes come back unchanged. Any primitive not matched below, char among them,
	 * maps to Character.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}
}
