/*
 * Builds a labelled form on a GroupLayout with one sequential vertical group and one parallel
 * horizontal group. Each labelled row puts its label in a shared trailing-aligned label column and
 * its components in a leading-aligned component column, and adds one baseline row to the vertical
 * group. Components come from a VxComponentFactory that shares the form's BindingGroup, so
 * building a control also binds it to its source property. Adding a standalone or full-width
 * component ends the current column pair, and the next labelled row opens a new pair below it.
 * Radio buttons for the same source object and property share one ButtonGroup, and focus goes to
 * the first enabled combo box or editable text component.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.ui.germany.PinPanel;
import com.minetro.vitax.client.ui.germany.SuperPinPanel;
import com.minetro.vitax.util.StringTools;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.Group;
import javax.swing.GroupLayout.ParallelGroup;
import javax.swing.GroupLayout.SequentialGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

/**
 * 
 * VxForm lays out components in labelled rows using a GroupLayout
 * 
 *
 */
public class VxForm extends VxPanel {

	public static int STANDARD_UPPER_BORDER = 25;

	public static int STANDARD_LEFT_BORDER = 25;

	public static int EXTENDED_LEFT_BORDER = 50;

	private static final long serialVersionUID = 5497964131864636465L;

	/**
	 * Passed to the factory for every label the form creates.
	 */
	private final int defaultLabelAlignment;

	private final VxComponentFactory factory;

	private final GroupLayout layout;

	/**
	 * Rows are stacked top to bottom in the order they are added.
	 */
	private final SequentialGroup vertical;

	/**
	 * Holds every row's horizontal layout side by side, so the form is as wide as its widest row.
	 */
	private final ParallelGroup horizontal;

	/**
	 * Stays null until the first labelled row after construction or after a standalone component,
	 * and is then created together with componentColumn.
	 */
	private Group labelColumn = null;

	private Group componentColumn = null;

	/**
	 * Keyed by the identity of the source object, then by property name, and created on first use.
	 */
	private Map<Object, Map<String, ButtonGroup>> buttonGroups;

	/**
	 * Every later label is linked in width to this one, so all labels share one width, even across
	 * separate column blocks.
	 */
	private JLabel firstLabel = null;

	public VxForm(BindingGroup bindingGroup) {
		// Labels are right-aligned by default, and GroupLayout inserts gaps on its own.
		this(bindingGroup, SwingConstants.TRAILING, true);
	}

	/**
	 * The boolean goes to setAutoCreateGaps. When it is false, labelled rows add the related gap
	 * between label and component columns themselves. Because visibility is not honoured, hidden
	 * components still keep their space in the layout.
	 */
	public VxForm(BindingGroup bindingGroup, int defaultLabelAlignment, boolean autoCreateVerticalGaps) {
		super(bindingGroup);

		this.defaultLabelAlignment = defaultLabelAlignment;
		this.factory = new VxComponentFactory(bindingGroup);
		this.layout = new GroupLayout(this);
		this.layout.setAutoCreateContainerGaps(false);
		this.layout.setAutoCreateGaps(autoCreateVerticalGaps);
		this.layout.setHonorsVisibility(false);

		this.vertical = this.layout.createSequentialGroup();
		this.horizontal = this.layout.createParallelGroup();
		this.layout.setHorizontalGroup(this.horizontal);
		this.layout.setVerticalGroup(this.vertical);
		this.setLayout(this.layout);
	}

	public void setAutoCreateContainerGaps(boolean createContainerGaps) {
		this.layout.setAutoCreateContainerGaps(createContainerGaps);
	}

	public VxComponentFactory getFactory() {
		return this.factory;
	}

	/**
	 * An IdentityHashMap is used, so two equal but distinct source objects get separate groups,
	 * while repeated calls with the same instance and property return the same group.
	 */
	private ButtonGroup getButtonGroup(Object sourceObject, String property) {
		if (this.buttonGroups == null) {
			this.buttonGroups = new IdentityHashMap<Object, Map<String, ButtonGroup>>();
		}
		Map<String, ButtonGroup> groups = this.buttonGroups.get(sourceObject);
		if (groups == null) {
			groups = new HashMap<String, ButtonGroup>();
			this.buttonGroups.put(sourceObject, groups);
		}
		ButtonGroup group = groups.get(property);
		if (group == null) {
			group = new ButtonGroup();
			groups.put(property, group);
		}
		return group;
	}

	public JCheckBox addCheckBox(String label, String name, Object sourceObject, String sourceProperty, boolean editable) {
		return addComponent(label, this.factory.createCheckBox(name, sourceObject, sourceProperty, editable));
	}

	public JCheckBox addCheckBox(String label, String name, Object sourceObject, String sourceProperty) {
		return addComponent(label, this.factory.createCheckBox(name, sourceObject, sourceProperty));
	}

	public JXLayer<JTextField> addTextField(String label, String name, Object sourceObject, String sourceProperty, int columns) {
		return addComponent(label, this.factory.createTextField(name, sourceObject, sourceProperty, columns));
	}

	public JXLayer<JTextArea> addTextArea(String label, String name, Object sourceObject, String sourceProperty, int rows, int columns) {
		return addComponent(label, this.factory.createTextArea(name, sourceObject, sourceProperty, rows, columns, true));
	}

	public JXLayer<JPasswordField> addPasswordField(String label, String name, Object sourceObject, String sourceProperty, int columns) {
		return addComponent(label, this.factory.createPasswordField(name, sourceObject, sourceProperty, columns));
	}

	public JXLayer<SuperPinPanel> addSuperPinPanel(String label, String name, Object sourceObject, String sourceProperty) {
		return addComponent(label, this.factory.createSuperPinPanel(name, sourceObject, sourceProperty));
	}

	public JXLayer<PinPanel> addPinPanel(String label, String name, Object sourceObject, String sourceProperty) {
		return addComponent(label, this.factory.createPinPanel(name, sourceObject, sourceProperty));
	}

	/**
	 * Each radio button gets its own labelled row. All buttons bound to the same source instance
	 * and property are made mutually exclusive through one ButtonGroup, for example two buttons
	 * for (person, "gender") with different target values.
	 */
	public JRadioButton addRadioButton(String label, String name, Object sourceObject, String sourceProperty, Object targetValue) {
		final JRadioButton radioButton = this.factory.createRadioButton(name, sourceObject, sourceProperty, targetValue);
		this.addComponent(label, radioButton);
		getButtonGroup(sourceObject, sourceProperty).add(radioButton);
		return radioButton;
	}

	public JTextField addStaticTextField(String label, String name, Object sourceObject, String sourceProperty, int columns) {
		return addComponent(label, this.factory.createStaticTextField(name, sourceObject, sourceProperty, columns));
	}

	public JTextField addStaticTextField(String label, String name, Object sourceObject, String sourceProperty, String tooltip, int columns) {
		return addComponent(label, this.factory.createStaticTextField(name, sourceObject, sourceProperty, tooltip, columns));
	}

	public <T> JComboBox addComboBox(String label, String name, Object sourceObject, String sourceProperty, Collection<T> entries, String displayProperty, boolean sortEntries) {
		return addComponent(label, this.factory.createComboBox(name, sourceObject, sourceProperty, entries, displayProperty, sortEntries));
	}

	/**
	 * Adds vertical space only, between the previous row and the next one.
	 */
	public void addGap() {
		this.vertical.addPreferredGap(ComponentPlacement.UNRELATED);
	}

	public void addGap(int pref, int max) {
		this.vertical.addPreferredGap(ComponentPlacement.UNRELATED, pref, max);
	}

	public <T extends JComponent> T addComponent(T c) {
		return addComponent(c, Alignment.LEADING);
	}

	/**
	 * Binds componentProperty of c to the source property through the factory before placing c as
	 * a standalone, leading-aligned component.
	 */
	public <T extends JComponent> T addComponent(T c, String componentProperty, Object sourceObject, String sourceProperty) {
		this.factory.createComponentBinding(sourceObject, sourceProperty, c, componentProperty, true);
		return addComponent(c, Alignment.LEADING);
	}

	public <T extends JComponent> T addComponent(T c, Alignment alignment) {
		return addComponent(c, alignment, false, false);
	}

	public <T extends JComponent> T addFullWidthComponent(T c) {
		return addFullWidthComponent(c, false);
	}

	public <T extends JComponent> T addFullWidthComponent(T c, boolean growVertically) {
		return addComponent(c, Alignment.LEADING, true, growVertically);
	}

	/**
	 * Here -1 is GroupLayout.DEFAULT_SIZE and -2 is PREFERRED_SIZE. Filling lets the component
	 * stretch between its own minimum and maximum sizes, while otherwise it is pinned to its
	 * preferred size. Clearing the columns makes the next labelled row start a fresh column pair
	 * below this component.
	 */
	private <T extends JComponent> T addComponent(T c, Alignment alignment, boolean fillHorizontally, boolean fillVertically) {
		this.labelColumn = null;
		this.componentColumn = null;
		final int horizontalSize = fillHorizontally ? -1 : -2;
		final int verticalSize = fillVertically ? -1 : -2;
		this.horizontal.addComponent(c, alignment, horizontalSize, horizontalSize, horizontalSize);
		this.vertical.addComponent(c, verticalSize, verticalSize, verticalSize);
		return c;
	}

	/**
	 * Places four components left to right in one baseline-aligned row at their preferred heights.
	 * It does not clear the current label columns.
	 */
	public void addSequentialGroup(JComponent c1, JComponent c2, JComponent c3, JComponent c4, Alignment alignment) {
		this.horizontal.addGroup(this.layout.createSequentialGroup().addComponent(c1).addComponent(c2).addComponent(c3).addComponent(c4));
		this.vertical.addGroup(this.layout.createSequentialGroup().addGroup(this.layout.createParallelGroup(Alignment.BASELINE).addComponent(c1, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c2, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c3, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c4, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
	}

	public void addSequentialGroup(JComponent c1, JComponent c2, Alignment alignment) {
		this.horizontal.addGroup(this.layout.createSequentialGroup().addComponent(c1).addComponent(c2));
		this.vertical.addGroup(this.layout.createSequentialGroup().addGroup(this.layout.createParallelGroup(Alignment.BASELINE).addComponent(c1, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c2, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
	}

	/**
	 * Horizontally c2, c4 and c6 form a left column and c1, c3, c5, c7 and c8 a right column.
	 * Vertically c1 comes first, then the baseline rows (c2,c3), (c4,c5) and (c6,c7), then c8, so
	 * c1 and c8 sit above and below the paired rows in the right column.
	 */
	public void addAgreementGroup(JComponent c1, JComponent c2, JComponent c3, JComponent c4, JComponent c5, JComponent c6, JComponent c7, JComponent c8, Alignment alignment) {
		this.horizontal.addGroup(this.layout.createSequentialGroup().addGroup(this.layout.createParallelGroup().addComponent(c2).addComponent(c4).addComponent(c6)).addGroup(this.layout.createParallelGroup().addComponent(c1).addComponent(c3).addComponent(c5).addComponent(c7).addComponent(c8)));
		this.vertical.addGroup(this.layout.createSequentialGroup().addComponent(c1).addGroup(this.layout.createParallelGroup(Alignment.BASELINE).addComponent(c2, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c3, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(this.layout.createParallelGroup(Alignment.BASELINE).addComponent(c4, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c5, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(this.layout.createParallelGroup(Alignment.BASELINE).addComponent(c6, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(c7, alignment, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(c8));
	}

	/**
	 * Looks through a JXLayer to the component it wraps. Text fields with zero columns and text
	 * areas get DEFAULT_SIZE, so they can stretch with the form. Everything else is fixed at its
	 * preferred width, so a field built with 20 columns keeps that width.
	 */
	private int getHorizontalSize(JComponent c) {
		if (c instanceof JXLayer<?>) {
			return getHorizontalSize(((JXLayer<?>) c).getView());
		}
		if (c instanceof JTextField && ((JTextField) c).getColumns() == 0) {
			return GroupLayout.DEFAULT_SIZE;
		}
		if (c instanceof JTextArea) {
			return GroupLayout.DEFAULT_SIZE;
		}
		return GroupLayout.PREFERRED_SIZE;
	}

	/**
	 * Needs at least one component. A null labelName gives a row with no label. For any other
	 * name, createLabel receives ":" for a non-empty name and null for one StringTools.isEmpty
	 * reports as empty, and the label is bound to the first component. Several components sit left
	 * to right in the component column and share one baseline. The first component is returned.
	 */
	public <T extends JComponent> T addComponent(String labelName, T... components) {
		if (components.length == 0) {
			throw new IllegalArgumentException();
		}
		if (this.labelColumn == null) {
			this.labelColumn = this.layout.createParallelGroup(Alignment.TRAILING);
			this.componentColumn = this.layout.createParallelGroup(Alignment.LEADING);
			final SequentialGroup g = this.layout.createSequentialGroup();
			g.addGroup(this.labelColumn);
			// With automatic gaps on, GroupLayout already separates the two columns, so the
			// explicit gap is added only when that is off.
			if (!this.layout.getAutoCreateGaps()) {
				g.addPreferredGap(ComponentPlacement.RELATED);
			}
			g.addGroup(this.componentColumn);
			this.horizontal.addGroup(g);
		}
		JLabel label = null;
		if (labelName != null) {
			label = this.factory.createLabel(labelName, this.defaultLabelAlignment, StringTools.isEmpty(labelName) ? null : ":");
			this.factory.bindLabel(label, components[0]);
			if (this.firstLabel == null) {
				this.firstLabel = label;
			} else {
				this.layout.linkSize(SwingConstants.HORIZONTAL, this.firstLabel, label);
			}
		}
		// The row is a baseline group that does not resize and is anchored to the top.
		final Group line = this.layout.createBaselineGroup(false, true);
		if (label != null) {
			this.labelColumn.addComponent(label, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
			line.addComponent(label, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
		}
		final SequentialGroup componentGroup = this.layout.createSequentialGroup();
		for (final T component : components) {
			final int hSize = getHorizontalSize(component);
			final int vSize = GroupLayout.PREFERRED_SIZE;
			componentGroup.addComponent(component, hSize, hSize, hSize);
			line.addComponent(component, vSize, vSize, vSize);
		}
		this.componentColumn.addGroup(componentGroup);
		this.vertical.addGroup(line);
		return components[0];
	}

	/**
	 * GroupLayout makes the linked components as wide as the largest preferred width among them.
	 */
	public void linkHorizontalSize(JComponent... components) {
		this.layout.linkSize(SwingConstants.HORIZONTAL, components);
	}

	@Override
	public boolean requestFocusInWindow() {
		// Falls back to the panel's own focus request only when no suitable child accepted focus.
		if (focusFirstEditableTextComponent(this)) {
			return true;
		}
		return super.requestFocusInWindow();
	}

	/**
	 * Searches depth-first in child index order. An enabled combo box qualifies even when it is
	 * not editable, while a text component must be both enabled and editable. If a candidate's
	 * focus request returns false, the search goes on with the next sibling.
	 */
	private static boolean focusFirstEditableTextComponent(Component c) {
		if (c instanceof JComboBox && c.isEnabled()) {
			return c.requestFocusInWindow();
		} else if (c instanceof JTextComponent && c.isEnabled() && ((JTextComponent) c).isEditable()) {
			return c.requestFocusInWindow();
		} else if (c instanceof Container) {
			final Container container = (Container) c;
			for (int i = 0; i < container.getComponentCount(); i++) {
				if (focusFirstEditableTextComponent(container.getComponent(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<String> validateData() {
		return Collections.emptyList();
	}
}
