/*
 * Builds a panel of editors from a bean's properties. init turns an instance or class into a
 * name-to-Property map through PropertySet, then lays the requested fields out in rows of
 * `columns` cells, each built by createField. Every editor is recorded in `editors` with its
 * container and a copy of its grid constraints. That record lets setPossibleValues later swap in
 * an editor of another edit type at the same spot. `properties` keeps only the properties actually
 * shown, and stays null until init runs, so getProperty fails before then.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.Images;
import com.minetro.vitax.properties.Property;
import com.minetro.vitax.properties.PropertySet;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Application;

/**
 * Properties <--------> Components
 */
public class Form<T> extends JPanel {

    private static final long serialVersionUID = 4915578601187435704L;

    /**
     * Shared by all forms and loaded once when the class initialises.
     */
    private static ImageIcon arrow = Images.load(Form.class, "arrow_right.png");

    private T data;
    private String[] fields;
    private ResourceBundle bundle;
    private String prefix;
    private int columns;
    private boolean arrows;
    private boolean readOnly;
    private java.util.Map<String, Property<?>> properties;
    private java.util.Map<String, EditorInfo> editors = new HashMap<String, EditorInfo>();

    public Form(T data) throws IntrospectionException {
	this(data, null, null, null);
    }

    public Form(T data, String[] fields, ResourceBundle bundle, String prefix) throws IntrospectionException {
	// Defaults are two columns, arrows on and editable.
	this(data, fields, bundle, prefix, 2, true, false);
    }

    public Form(T data, String[] fields, ResourceBundle bundle, String prefix, int columns, boolean arrows,
	    boolean readOnly) throws IntrospectionException {
	this.fields = fields;
	this.bundle = bundle;
	this.prefix = prefix;
	this.columns = columns;
	this.arrows = arrows;
	this.readOnly = readOnly;
	setBackground(Color.WHITE);
	setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
	// With null data the form stays empty until one of the init methods fills it.
	if (data != null) {
	    init(data);
	}
    }

    public void init(T data) throws IntrospectionException {
	this.data = data;
	java.util.Map<String, Property<?>> properties = PropertySet.createFromBean(data, bundle, prefix).getProperties();
	init(properties);
    }

    public void init(Class<T> dataClass) throws IntrospectionException {
	// Building from a class leaves data null, so getData returns null.
	this.data = null;
	java.util.Map<String, Property<?>> properties = PropertySet.createFromBean(dataClass, null, bundle, prefix)
		.getProperties();
	init(properties);
    }

    public void init(java.util.Map<String, Property<?>> properties) {

	// Read-only works by making every property uneditable before any editor is created.
	if (readOnly) {
	    for (Property<?> p : properties.values()) {
		p.setEditable(false);
	    }
	}

	// Without a field list, all properties are shown in the map's key order. The list is stored,
	// so a later init reuses it and throws if its new map lacks one of those names.
	if (fields == null) {
	    fields = properties.keySet().toArray(new String[properties.size()]);
	}

	this.properties = new HashMap<String, Property<?>>();
	editors = new HashMap<String, EditorInfo>();
	removeAll();

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	JPanel row = null;
	int n = 0;
	for (String propertyName : fields) {

	    // columns must be positive, because zero makes the modulo throw ArithmeticException. With
	    // columns 2 and fields a, b, c, a opens row one and b joins it. c (n=2) then adds a 6 px
	    // strut and opens row two.
	    if ((n % columns) == 0) {
		if (n > 0) {
		    add(Box.createVerticalStrut(6));
		}
		row = new JPanel(new GridLayout(1, columns, 12, 6));
		add(row);
	    }

	    // a field may combine several properties, separated by "/"
	    String[] names = propertyName.split("/");
	    // Each name must exist in the map, otherwise an IllegalArgumentException carries a
	    // localized message plus the name.
	    Property<?>[] p = new Property[names.length];
	    for (int i = 0; i < p.length; i++) {
		p[i] = properties.get(names[i]);
		if (p[i] == null) {
		    throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(getClass()).getString("Form.UnknownProperty0.Text") + names[i]);
		}
		this.properties.put(names[i], p[i]);
	    }

	    if (row != null) {
		// The label is shown only when the form has more than one field, so a single-field form
		// shows just its editor.
		row.add(createField(p, (fields.length != 1), arrows));
	    }

	    n++;
	}

	revalidate();
	repaint();

    }

    public T getData() {
	return data;
    }

    public JComponent createField(final Property<?> property, boolean label, boolean arrows) {
	return createField(new Property[] { property }, label, arrows);
    }

    /**
     * Row 0 holds the optional arrow and a label spanning one cell per property, and the next row
     * holds the editors. The last row holds glue with weighty 1 that takes the vertical slack and
     * pushes content up. For "a/b", each editor gets weightx 0.5.
     */
    public JComponent createField(final Property<?>[] properties, boolean label, boolean arrows) {

	JPanel field = new JPanel(new GridBagLayout());
	field.setOpaque(false);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridy = 0;
	gbc.gridx = 0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(2, 2, 2, 2);
	gbc.anchor = GridBagConstraints.BASELINE;

	if (label) {
	    if (arrows) {
		field.add(new JLabel(Form.arrow), gbc);
		// gridx is not reset afterwards, so with an arrow both label and editors start at column
		// 1.
		gbc.gridx++;
	    }
	    gbc.gridwidth = properties.length;
	    gbc.anchor = GridBagConstraints.BASELINE_LEADING;
	    field.add(new JLabel("") {
		private static final long serialVersionUID = 3653151286877919249L;

		@Override
		public String getText() {
		    StringBuilder name = new StringBuilder();
		    for (int i = 0; i < properties.length; i++) {
			if (i > 0) {
			    name.append(" / ");
			}
			name.append(properties[i].getName());
		    }
		    return name.toString();
		}
	    }, gbc);
	    gbc.gridy++;
	}

	gbc.weightx = 1.0 / properties.length;
	gbc.gridwidth = 1;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	for (Property<?> property : properties) {
	    JComponent c = property.createEditor(false);
	    field.add(c, gbc);
	    // The constraints are cloned because gbc keeps changing in this loop, and each saved copy
	    // pins the editor's own cell.
	    editors.put(property.getID(), new EditorInfo(c, field, gbc.clone()));
	    gbc.gridx++;
	}

	gbc.gridx = 0;
	gbc.gridy++;
	if (arrows) {
	    gbc.gridwidth = 2;
	}
	gbc.weighty = 1.0;
	gbc.insets = new Insets(0, 0, 0, 0);
	field.add(Box.createGlue(), gbc);

	return field;
    }

    protected JComponent getEditor(String property) {
	// Throws NullPointerException for a property without an editor.
	return editors.get(property).getComponent();
    }

    public Property<?> getProperty(String name) {
	return properties.get(name);
    }

    public <E> void setPossibleValues(String property, int editType, Collection<E> values) {
	Property<?> p = properties.get(property);
	if (p == null) {
	    throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(getClass()).getString("Form.UnknownProperty1.Text") + property + "\"");
	}
	p.setPossibleValues(values);
	// The editor is swapped only if the requested type's bit is in the supported mask and differs
	// from the current type. Otherwise only the values change. For example, mask 0b0110 with
	// editType 0b0010 gives a nonzero result and the editor is switched.
	if (((p.getSupportedEditTypes() & editType) != 0) && (p.getEditType() != editType)) {
	    p.setEditType(editType);
	    EditorInfo editor = editors.get(property);
	    editor.getContainer().remove(editor.getComponent());
	    JComponent newEditor = p.createEditor(false);
	    editor.getContainer().add(newEditor, editor.getConstraints());
	    // The same constraints object is reused, so repeated swaps land in the same grid cell.
	    editors.put(property, new EditorInfo(newEditor, editor.getContainer(), editor.getConstraints()));
	    revalidate();
	}
    }

    protected static class EditorInfo {

	private final JComponent component;
	private final Container container;
	private final Object constraints;

	public EditorInfo(JComponent component, Container container, Object constraints) {
	    this.component = component;
	    this.container = container;
	    this.constraints = constraints;
	}

	public JComponent getComponent() {
	    return component;
	}

	public Container getContainer() {
	    return container;
	}

	public Object getConstraints() {
	    return constraints;
	}
    }
}
