package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.BindingConverterDate;
import com.minetro.vitax.client.data.EnumProperty;
import com.minetro.vitax.client.ui.germany.PinPanel;
import com.minetro.vitax.client.ui.germany.SuperPinPanel;
import com.minetro.vitax.gui.FileChooser;
import com.minetro.vitax.gui.GUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.text.Collator;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Creates and binds Swing components to other components and beans in the application.
 */
public class VxComponentFactory {

  /**
   * Every binding created by this factory is added to this group, and the group is bound right
   * after each addition.
   */
  private final BindingGroup bindingGroup;

  /**
   * @param bindingGroup
   *          all bindings will be added to this group
   */
  public VxComponentFactory(final BindingGroup bindingGroup) {
    this.bindingGroup = bindingGroup;
  }

  /**
   * Create a label for a component - the label's name will be set to the name, and its text will be set to the name,
   * using a leading alignment
   */
  public JLabel createLabel(final String name) {
    return createLabel(name, SwingConstants.LEADING, null);
  }

  /**
   * Create a label for a component - the label's name will be set to the name, and its text will be set to the name
   */
  public JLabel createLabel(final String name, final int alignment, final String enforcedSuffix) {
    final JLabel label = new JLabel() {

      private static final long serialVersionUID = 712118262306560582L;

      @Override
      public void setText(final String text) {
        // The suffix is added only when the text does not already end with it, so calling setText
        // again with the shown text does not repeat it. Null text is passed through unchanged.
        if ((text != null) && (enforcedSuffix != null) && !text.endsWith(enforcedSuffix)) {
          super.setText(text + enforcedSuffix);
        } else {
          super.setText(text);
        }
      }
    };
    label.setHorizontalAlignment(alignment);
    label.setName(name);
    label.setText(name);
    return label;
  }

  /**
   * Attach a label to a component; the label follows the component's visibility whenever its showing state changes
   */
  public void bindLabel(final JLabel label, final JComponent component) {
    label.setLabelFor(component);
    component.addHierarchyListener(new HierarchyListener() {

      @Override
      public void hierarchyChanged(final HierarchyEvent evt) {
        // The label reacts only to showing changes. It copies the component's own visible flag at
        // that moment, not whether its parents are showing.
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          label.setVisible(component.isVisible());
        }
      }
    });
  }

  /**
   * Create a button and assign an action from the application's ActionMap using the supplied instance and action
   * name.
   */
  public JButton createButton(final String name, final Object controller, final String action) {
    final JButton component = new VxButton();
    component.setName(name);
    // The action is looked up by name in the action map built for the controller instance. If the
    // name is missing, the button gets no action.
    component.setAction(Application.getInstance().getContext().getActionMap(Object.class, controller).get(action));
    return component;
  }

  /**
   * Create an image button backed by an action from the application's ActionMap using the supplied instance and
   * action name.
   */
  public JButton createImageButton(final ImageIcon imageIcon, final Object controller, final String action) {
    return VxIconButton.createImageButton(imageIcon, controller, action);
  }

  /**
   * Create a combo box and binds the combo box's selectedItem property to the given bean property
   */
  public <T> JComboBox createComboBox(final String name, final Object sourceObject, final String sourceProperty,
    final Collection<T> entries, final String displayProperty, final boolean sortEntries) {
    // The entries are copied, so sorting never reorders the caller's collection.
    final Vector<Object> values = new Vector<Object>(entries);
    if (sortEntries) {
      sort(values, displayProperty);
    }
    final JComboBox component = new JComboBox(values);
    component.setName(name);
    component.setEditable(false);
    if (displayProperty != null) {
      // Without a display property, the combo box's default renderer shows each entry as is.
      component.setRenderer(new PropertyRenderer(createProperty(displayProperty)));
    }
    createComponentBinding(sourceObject, sourceProperty, component, "selectedItem", true);
    return component;
  }

  /**
   * Create a disabled list and binds the list's selection to the given bean property
   */
  public <T> JList createList(final String name, final Object sourceObject, final String sourceProperty,
    final Collection<T> entries, final String displayProperty, final boolean sortEntries) {
    final Vector<Object> values = new Vector<Object>(entries);
    if (sortEntries) {
      sort(values, displayProperty);
    }
    final JList component = new JList(values);
    component.setName(name);
    component.setEnabled(false);
    // A list has no selectedItem property, so the bound value selects its entry by index; a null
    // value or one missing from the entries clears the selection.
    final AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, sourceObject,
      createProperty(sourceProperty), component, BeanProperty.create("selectedIndex"));
    binding.setConverter(new Converter<Object, Integer>() {

      @Override
      public Integer convertForward(final Object value) {
        return values.indexOf(value);
      }

      @Override
      public Object convertReverse(final Integer index) {
        return (index < 0) ? null : values.get(index);
      }
    });
    binding.setSourceNullValue(-1);
    bindingGroup.addBinding(binding);
    bindingGroup.bind();
    return component;
  }

  /**
   * Create a non-editable text field and binds its text to the given bean property
   */
  public JTextField createStaticTextField(final String name, final Object sourceObject, final String sourceProperty,
    final int columns) {
    return createTextField(name, sourceObject, sourceProperty, columns, false);
  }

  /**
   * Create a non-editable text field and binds its text to the given bean property, builds the field with a tooltip
   */
  public JTextField createStaticTextField(final String name, final Object sourceObject, final String sourceProperty,
    final String tooltip, final int columns) {
    final JTextField component = createTextField(name, sourceObject, sourceProperty, columns, false);
    component.setToolTipText(tooltip);
    return component;
  }

  /**
   * Create a text field and binds its text to the given bean property (read/write, ie, editable) + an icon displaying
   * the validation status
   */
  public JXLayer<JTextField> createTextField(final String name, final Object sourceObject, final String sourceProperty,
    final int columns) {
    final JTextField component = createTextField(name, sourceObject, sourceProperty, columns, true);
    return createValidation(component, sourceObject, sourceProperty);
  }

  /**
   * Create a non-editable or read/write text area
   */
  public JXLayer<JTextArea> createTextArea(final String name, final Object sourceObject, final String sourceProperty,
    final int rows, final int columns, final boolean editable) {
    final JTextArea component = new JTextArea(rows, columns);
    component.setName(name);
    component.setEditable(editable);
    if (!editable) {
      // A read-only area gets a background halfway between a text field's and a panel's, so it
      // looks different from an editable one.
      component.setBackground(GUI.median(new JTextField().getBackground(), new JPanel().getBackground()));
    }
    createComponentBinding(sourceObject, sourceProperty, component, "text", editable);
    return createValidation(component, sourceObject, sourceProperty);
  }

  /**
   * Create a non-editable or read/write text area
   */
  public JTextArea createSimpleTextArea(final String name, final Object sourceObject, final String sourceProperty,
    final int rows, final int columns, final boolean editable) {
    final JTextArea component = new JTextArea(rows, columns);
    component.setName(name);
    component.setEditable(editable);
    if (!editable) {
      component.setBackground(GUI.median(new JTextField().getBackground(), new JPanel().getBackground()));
    }
    createComponentBinding(sourceObject, sourceProperty, component, "text", editable);
    return component;
  }

  /**
   * Create a password field
   */
  public JXLayer<JPasswordField> createPasswordField(final String name, final Object sourceObject,
    final String sourceProperty, final int columns) {
    final JPasswordField component = new JPasswordField(columns);
    component.setName(name);
    createComponentBinding(sourceObject, sourceProperty, component, "text", true);
    return createValidation(component, sourceObject, sourceProperty);
  }

  /**
   * Create a text field with a button that opens a file chooser and puts the chosen path into the field
   */
  public JPanel createFileField(final String name, final Object sourceObject, final String sourceProperty,
    final int columns) {
    final JTextField field = createTextField(name, sourceObject, sourceProperty, columns, true);
    final JXLayer<JTextField> validatedField = createValidation(field, sourceObject, sourceProperty);
    final JButton button = new JButton("...");
    button.addActionListener(new ActionListener() {

      // One chooser is created per button and reused on every click.
      FileChooser fileChooser = new FileChooser(VxClient.getApplicationDirectory());

      @Override
      public void actionPerformed(final ActionEvent e) {
        final File file = fileChooser.standardGetFile(button);
        if (file != null) {
          field.setText(file.getPath());
        }
      }
    });
    final BaselinePanel panel = new BaselinePanel();
    final GroupLayout layout = new GroupLayout(panel);
    layout.setAutoCreateGaps(true);
    panel.setLayout(layout);
    // The field and the button share a baseline group, so they line up on their text baselines.
    layout.setVerticalGroup(layout.createBaselineGroup(false, true)
      .addComponent(validatedField)
      .addComponent(button));
    layout.setHorizontalGroup(layout.createSequentialGroup()
      .addComponent(validatedField)
      .addComponent(button));
    // The panel reports the baseline of the inner field, not of the validation layer around it.
    panel.setBaselineComponent(field);
    return panel;
  }

  /**
   * Create a super PIN panel
   */
  public JXLayer<SuperPinPanel> createSuperPinPanel(final String name, final Object sourceObject,
    final String sourceProperty) {
    final SuperPinPanel component = new SuperPinPanel();
    component.setName(name);
    createComponentBinding(sourceObject, sourceProperty, component, "text", true);
    return createValidation(component, sourceObject, sourceProperty);
  }

  /**
   * Create a PIN panel
   */
  public JXLayer<PinPanel> createPinPanel(final String name, final Object sourceObject, final String sourceProperty) {
    final PinPanel component = new PinPanel(4, 4);
    component.setName(name);
    createComponentBinding(sourceObject, sourceProperty, component, "text", true);
    return createValidation(component, sourceObject, sourceProperty);
  }

  /**
   * Create a non-editable or read/write text field
   */
  private JTextField createTextField(final String name, final Object sourceObject, final String sourceProperty,
    final int columns, final boolean editable) {
    final JTextField component = new JTextField(columns);
    component.setName(name);
    component.setEditable(editable);
    createComponentBinding(sourceObject, sourceProperty, component, "text", editable);
    return component;
  }

  /** Create a radio button - it is selected while the bound property has the given target value */
  public JRadioButton createRadioButton(final String name, final Object sourceObject, final String sourceProperty,
    final Object targetValue) {
    final JRadioButton component = new JRadioButton() {

      private static final long serialVersionUID = -7991844006848387339L;
      // This counter is above zero while the baseline is being computed. It is a counter rather
      // than a flag, so nested calls restore the state correctly.
      private int inGetBaseline = 0;

      @Override
      public int getBaseline(final int width, final int height) {
        inGetBaseline++;
        try {
          return super.getBaseline(width, height);
        } finally {
          inGetBaseline--;
        }
      }

      @Override
      public String getText() {
        if (inGetBaseline > 0) {
          // While the baseline is measured, the text is reported as a single space. This way a
          // button with empty or no text still yields a text baseline and lines up with
          // neighbouring labels.
          return " ";
        } else {
          return super.getText();
        }
      }

      @Override
      public void setBackground(final Color bg) {
        // Any colour passed in is ignored. The button always takes the look and feel's panel
        // background.
        super.setBackground(UIManager.getColor("Panel.background"));
      }
    };
    component.setName(name);
    component.setText(name);
    // The selected state comes through EnumProperty, built from sourceProperty and targetValue.
    // Several radio buttons on one property with different target values act as a group.
    final EnumProperty<Object> property = new EnumProperty<Object>(sourceProperty, targetValue);
    createComponentBinding(sourceObject, property, component, "selected", true);
    return component;
  }

  /**
   * This uses the same baseline trick as the radio button, so an empty checkbox still aligns on a
   * baseline.
   */
  public static JCheckBox createBaselineCheckBox() {
    return new JCheckBox() {

      private static final long serialVersionUID = -774440091475418094L;
      private int inGetBaseline = 0;

      @Override
      public int getBaseline(final int width, final int height) {
        inGetBaseline++;
        try {
          return super.getBaseline(width, height);
        } finally {
          inGetBaseline--;
        }
      }

      @Override
      public String getText() {
        if (inGetBaseline > 0) {
          return " ";
        } else {
          return super.getText();
        }
      }
    };
  }

  /**
   * Create a checkbox, read/write if editable
   */
  public JCheckBox createCheckBox(final String name, final Object sourceObject, final String sourceProperty,
    final boolean editable) {
    return createCheckBox(name, sourceObject, sourceProperty, editable, null, null);
  }

  /**
   * Create a checkbox with optional icons, read/write if editable
   */
  public JCheckBox createCheckBox(final String name, final Object sourceObject, final String sourceProperty,
    final boolean editable, final Icon icon, final Icon selectedIcon) {
    final JCheckBox component = createBaselineCheckBox();
    component.setName(name);
    component.setEnabled(editable);
    if (icon != null) {
      component.setIcon(icon);
    }
    if (selectedIcon != null) {
      component.setSelectedIcon(selectedIcon);
    }
    if (!editable) {
      // A disabled checkbox keeps the normal foreground colour of a fresh checkbox, so read-only
      // values are not greyed out.
      component.setForeground(new JCheckBox().getForeground());
    }
    // The checkbox always uses the panel background, whether it is editable or not.
    component.setBackground(UIManager.getColor("Panel.background"));
    createComponentBinding(sourceObject, sourceProperty, component, "selected", editable);
    return component;
  }

  public JCheckBox createCheckBox(final String name, final Object sourceObject, final String sourceProperty) {
    return createCheckBox(name, sourceObject, sourceProperty, true);
  }

  public JCheckBox createCheckBox(final String name, final Object sourceObject, final String sourceProperty,
    final Icon icon, final Icon selectedIcon) {
    return createCheckBox(name, sourceObject, sourceProperty, true, icon, selectedIcon);
  }

  public <T> JTable createTable(final String name, final Class<T> elementClass, final List<? extends T> content,
    final Map<String, String> columns) {
    final JTable table = new Table();
    table.setName(name);
    final JTableBinding binding =
      SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, content, table);
    // Columns appear in the key order of the map. Map keys are property names or EL expressions,
    // and map values are column headers.
    for (final String field : columns.keySet()) {
      final String columnName = columns.get(field);
      try {
        final Property<Object, Object> columnProperty = createProperty(field);
        final JTableBinding.ColumnBinding columnBinding = binding.addColumnBinding(columnProperty, columnName);
        columnBinding.setColumnName(columnName);
        // A column class is set only for plain bean properties whose name matches a descriptor of
        // elementClass. EL columns and unmatched names keep the default column class.
        if (columnProperty instanceof BeanProperty<?, ?>) {
          final BeanInfo beanInfo = Introspector.getBeanInfo(elementClass);
          for (final PropertyDescriptor desc : beanInfo.getPropertyDescriptors()) {
            if (desc.getName().equals(field)) {
              columnBinding.setColumnClass(desc.getPropertyType());
            }
          }
        }
        // Table cells are never editable, and the table binding is read-only.
        columnBinding.setEditable(false);
      } catch (final Exception exn) {
        // Any failure while building a column is turned into an IllegalArgumentException. Its
        // message is the element class, a resource text and the field name.
        throw new IllegalArgumentException(elementClass +
          Application.getInstance()
            .getContext()
            .getResourceMap(getClass())
            .getString("VxComponentFactory.NoName.Text") +
          field);
      }
    }
    bindingGroup.addBinding(binding);
    // The group is bound again at once, so the new table binding is live when the table is
    // returned.
    bindingGroup.bind();
    return table;
  }

  /**
   * Bind the given component's property to a src bean's property the binder flavor creates the property descriptors
   * using ELProperty/BeanProperty as appropriate
   */
  public void createComponentBinding(final Object sourceObject, final String sourceProperty,
    final JComponent targetComponent, final String targetProperty, final boolean editable) {
    createComponentBinding(sourceObject, createProperty(sourceProperty), targetComponent, targetProperty, editable);
  }

  /**
   * Bind the given component's property to a src bean's property
   */
  public <T> void createComponentBinding(final T sourceObject, final Property<T, ?> sourceProperty,
    final JComponent targetComponent, final String targetProperty, final boolean editable) {
    final AutoBinding binding = Bindings.createAutoBinding(
      editable ? AutoBinding.UpdateStrategy.READ_WRITE : AutoBinding.UpdateStrategy.READ, sourceObject,
      sourceProperty, targetComponent, BeanProperty.create(targetProperty));
    // A converter is attached only for writable source properties of type Date. It uses the
    // default locale's medium date format.
    if (sourceProperty.isWriteable(sourceObject) && (sourceProperty.getWriteType(sourceObject) == Date.class)) {
      binding.setConverter(new BindingConverterDate(DateFormat.getDateInstance(DateFormat.MEDIUM)));
    }
    bindingGroup.addBinding(binding);
    // The binding is active as soon as this method returns.
    bindingGroup.bind();
  }

  private <T extends JComponent> JXLayer<T> createValidation(final T component, final Object sourceObject,
    final String... sourceProperty) {
    // The layer shows the validation state of the named source properties around the component.
    return new JXLayer<T>(component, new VxValidationUI<T>(sourceObject, 4, -2, -2, false,
      sourceProperty));
  }

  private Property<Object, Object> createProperty(final String name) {
    // A name containing "${" is treated as an EL expression, such as "${firstName} ${lastName}".
    // Any other name is a plain bean property path, such as "name".
    if (name.contains("${")) {
      return ELProperty.create(name);
    } else {
      return BeanProperty.create(name);
    }
  }

  /* Sort display entries according to the given property, if any */
  @SuppressWarnings("unchecked")
  private <T> void sort(final List<T> values, final String displayProperty) {
    if (displayProperty != null) {
      final Property<Object, Object> property = createProperty(displayProperty);
      Collections.sort(values, new Comparator<Object>() {

        @Override
        public int compare(final Object o1, final Object o2) {
          final Object v1 = property.getValue(o1);
          final Object v2 = property.getValue(o2);
          // Entries with a null display value are placed before those with a value.
          if (v1 == null) {
            return (v2 == null) ? 0 : -1;
          } else if (v2 == null) {
            return 1;
          } else {
            // Display values are compared as strings with the default locale's collator, so
            // ordering follows language rules rather than character codes.
            final int result = Collator.getInstance().compare(v1.toString(), v2.toString());
            if (result != 0) {
              return result;
            } else {
              // When the display text is equal, identity hash codes decide. This keeps two
              // different entries with the same text from counting as equal.
              return System.identityHashCode(o1) - System.identityHashCode(o2);
            }
          }
        }
      });
    } else {
      // Without a display property, entries must be mutually Comparable, or the sort throws
      // ClassCastException.
      Collections.sort((List) values);
    }
  }
}
