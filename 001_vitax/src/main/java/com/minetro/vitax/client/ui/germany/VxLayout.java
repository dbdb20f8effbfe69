/*
 * Base class for Swing form builders on a JGoodies grid. Its setColumn overloads turn enum
 * settings into column spec fragments, and subclasses supply the column and row spec strings
 * through the abstract setVx methods. The setVxComponent overloads turn logical cell positions
 * into CellConstraints that skip the gap rows and columns. The remaining factories create named
 * components, and most bind them to bean properties. Every bound factory adds its bindings to the
 * caller's BindingGroup and calls bind() at once, so the widget shows the current source value
 * when it is returned.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.EnumProperty;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ui.HibernateValidationUI;
import com.minetro.vitax.client.ui.HibernateValidationUI2;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.SetMaxText;
import com.minetro.vitax.gui.StaticText;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JListBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.JTableBinding.ColumnBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses decide the grid through setVxColumnLayout and setVxRowLayout and use the shared
 * factories to fill it.
 */
public abstract class VxLayout {
	private static final Logger log = LoggerFactory.getLogger(VxLayout.class);

    // ----- ColumnAlignment
    public enum ColumnAlignment {
	    /**
	     * Each long name has a one-letter alias. The converter maps both forms to the same word,
	     * so left and l both yield "left".
	     */
	    left,
  	    center,
	    right,
	    fill,
	    l,
	    c,
	    r,
	    f
    }

    // ----- Unit
    public enum Unit {
	    /**
	     * Each constant is written into the spec as its own name, directly after the numeric size.
	     */
	    px,
  	    pt,
	    dlu,
	    in,
	    mm,
	    cm
    }

    // ----- ComponentSize
    public enum ComponentSize {
	    /**
	     * m, p and d are aliases of min, pref and def. Note that def is rendered as "default", not
	     * "def".
	     */
	    min,
  	    pref,
	    def,
	    m,
	    p,
	    d
    }

    // ----- Bounded Size
    public enum BoundedSize {
	    /**
	     * Used as the outer function of a bounded size, as in "max(100.0px;pref)".
	     */
	    min,
  	    max
    }

    // ----- Resize Behaviour
    public enum ResizeBehaviour {
	    /**
	     * When none is chosen, the grow weight is left out of the column spec.
	     */
	    none,
  	    grow
    }

    // ----- RowAlignment
    public enum RowAlignment {
	    /**
	     * Same long and one-letter alias scheme as ColumnAlignment, mapped to top, center, bottom
	     * or fill.
	     */
	    top,
	    center,
  	    bottom,
	    fill,
	    t,
	    c,
	    b,
	    f
    }

    // ----- Component
    public enum Component {
	    /**
	     * The argument type of setVxColumnLayout, which lets a subclass derive column specs from
	     * the components placed in each column.
	     */
	    vxLabel,
	    vxTextField,
	    vxShortTextField
    }

    // ----- Action
    public enum Action {
    	/**
    	 * The type of the extra argument of vxButton(String, Action).
    	 */
    	ActionPerformed
    }

    // ----- Functions
    private String columnAlignmentToString(ColumnAlignment align){
    	String strRet = "" ;
  		switch (align){
  		case left:
  		case l: strRet = "left";
  				break;
  		case center:
  		case c: strRet = "center";;
  				break;
  		case right:
  		case r:	strRet = "right";
  				break;
  		case fill:
  		case f: strRet = "fill";
  				break;
  		default: strRet = null;
  				break;
  		}
  		return strRet;
    }


    /**
     * The default branch is reached only by a constant not listed here, and it falls back to
     * dialog units.
     */
    private String unitToString(Unit unit){
	   	String strRet = "" ;
  		switch (unit){
  		case px: strRet = "px";
				break;
  		case pt: strRet = "pt";;
				break;
  		case dlu:	strRet = "dlu";
				break;
  		case in: strRet = "in";
				break;
  		case mm: strRet = "mm";
				break;
  		case cm: strRet = "cm";
				break;
  		default: strRet = "dlu";
				break;
  		}
  		return strRet;
    }

    /**
     * Returns the constant's name as the spec keyword. Growth weights are appended by the callers,
     * not here.
     */
    private String resizeBehaviourToString(ResizeBehaviour resBehaviour){
	   	String strRet = "" ;
  		switch (resBehaviour){
  		case none: strRet = "none";
				break;
  		case grow: strRet = "grow";;
				break;
  		default: strRet = null;
				break;
  		}
  		return strRet;
    }

    private String rowAlignmentToString(RowAlignment rowAlign){
    	String strRet = "" ;
  		switch (rowAlign){
  		case top:
  		case t: strRet = "top";
  				break;
  		case center:
  		case c: strRet = "center";;
  				break;
  		case bottom:
  		case b:	strRet = "bottom";
  				break;
  		case fill:
  		case f: strRet = "fill";
  				break;
  		default: strRet = null;
  				break;
  		}
  		return strRet;
    }

    /**
     * Both def and d become "default". The default branch also yields "default" for any constant
     * not listed.
     */
    private String componentSizeToString(ComponentSize size){
    	String strRet = "" ;
  		switch (size){
  		case min:
  		case m: 	strRet = "min";
  					break;
  		case pref:
  		case p:	strRet = "pref";
  					break;
  		case def:
  		case d: 	strRet = "default";
  					break;
  		default: strRet = "default";
				break;
  		}
  		return strRet;
    }

    /**
     * The default branch falls back to "min" for any constant not listed.
     */
    private String boundedSizeToString(BoundedSize size){
    	String strRet = "" ;
  		switch (size){
   		case min: 	strRet = "min";
  					break;
  		case max: 	strRet = "max";
  					break;
  		default:	strRet = "min";
  					break;
  		}
  		return strRet;
    }

    /**
     * Builds "[align:]size+unit[:behaviour[(weight)]], ". For example, left, 50, px, grow, 0.5
     * gives "left:50.0px:grow(0.5), ". The size is appended as a double, so 50 always appears as
     * "50.0".
     */
    private String convertToColumn(ColumnAlignment align, double size, Unit unit, ResizeBehaviour resBehaviour, Double resGrowth){
    	String strRet = "" ;

    	if (align != null)
    		strRet += columnAlignmentToString(align) + ":";
    	strRet += size + unitToString(unit);

    	if (resBehaviour != null){
    		strRet += ":" + resizeBehaviourToString(resBehaviour);
    		// The weight is only added with grow, so none with 0.5 still yields just ":none".
    		if ((resGrowth != null) && (resBehaviour != ResizeBehaviour.none))
    			strRet += "(" + resGrowth + ")";
    	}

    	// Every fragment ends with ", ", so fragments can be appended one after another into a
    	// single column spec string.
    	strRet += ", ";
    	return strRet;
    }

    /**
     * Same layout as the numeric overload, but the size is a component size word. For example,
     * null, pref, grow, null gives "pref:grow, ".
     */
    private String convertToColumn(ColumnAlignment align, ComponentSize size, ResizeBehaviour resBehaviour, Double resGrowth){
    	String strRet = "" ;

    	if (align != null)
    		strRet += columnAlignmentToString(align) + ":";

    	strRet += componentSizeToString(size);

    	if (resBehaviour != null){
    		strRet += ":" + resizeBehaviourToString(resBehaviour);
    		if ((resGrowth != null) && (resBehaviour != ResizeBehaviour.none))
    			strRet += "(" + resGrowth + ")";
    	}

    	strRet += ", ";
    	return strRet;
    }

    /**
     * Wraps a fixed size and a component size in a bound. For example, center, max, 100, px, pref,
     * none, null gives "center:max(100.0px;pref):none, ".
     */
    private String convertToColumn(ColumnAlignment align, BoundedSize boundSize, double size, Unit unit,
    										ComponentSize compSize, ResizeBehaviour resBehaviour, Double resGrowth){
    	String strRet = "" ;

    	if (align != null)
    		strRet += columnAlignmentToString(align) + ":";

    	strRet += boundedSizeToString(boundSize) +
    			"("+ size + unitToString(unit) + ";" + componentSizeToString(compSize) + ")" ;

    	if (resBehaviour != null){
    		strRet += ":" + resizeBehaviourToString(resBehaviour);
    		if ((resGrowth != null) && (resBehaviour != ResizeBehaviour.none))
    			strRet += "(" + resGrowth + ")";
    	}

    	strRet += ", ";
    	return strRet;
    }


    // ----- Constructor
    public VxLayout() {
    	super() ;
    }


    /**
     * Subclasses return the column spec string for the given components.
     */
    public abstract String setVxColumnLayout(Component... components);
    /**
     * Row spec for a given number of rows. The other overload takes one alignment per row instead.
     */
    public abstract  String setVxRowLayout(int rowCount);
    public abstract String setVxRowLayout(RowAlignment... rowAlignments);

    /**
     * The public setColumn overloads pass their arguments straight to the matching convertToColumn
     * and return its comma-terminated fragment.
     */
    public String setColumn(ColumnAlignment align, double size, Unit unit, ResizeBehaviour resBehaviour, Double resGrowth){
    	return convertToColumn(align, size, unit, resBehaviour, resGrowth);
    }


    public String setColumn(ColumnAlignment align, ComponentSize compSize, ResizeBehaviour resBehaviour, Double resGrowth){
    	return convertToColumn(align, compSize, resBehaviour, resGrowth);
    }

    public String setColumn(ColumnAlignment align, BoundedSize boundedSize, double size, Unit unit,
    					ComponentSize compSize, ResizeBehaviour resBehaviour, Double resGrowth){
    	return convertToColumn(align, boundedSize, size, unit, compSize, resBehaviour, resGrowth);
    }

	/**
	 * Logical cell (1,1) with span 2 becomes grid column 2, row 2, width 3. The width of 2*span-1
	 * covers the spanned component columns plus the gap columns between them.
	 */
	public CellConstraints setVxComponent(int x, int y, int ColumnSpan){
		// Map x and y onto every second cell of the layout grid
		CellConstraints cc = new CellConstraints();
		return cc.xyw(2*x, 2*y, 2*ColumnSpan-1);
	}

	public CellConstraints setVxComponent(int x, int y, int columSpan, int rowSpan){
		// Map x and y onto every second cell of the layout grid
		CellConstraints cc = new CellConstraints();
		// Height follows the same rule: a rowSpan of 3 covers grid rows 2*y to 2*y+4, which is
		// five rows including the two gaps.
		return cc.xywh(2*x, 2*y, 2*columSpan-1, 2*rowSpan-1);
	}

	public CellConstraints setVxComponent(int x, int y, int columSpan, int rowSpan,
			ColumnAlignment colAlign, RowAlignment rowAlign){
		// Map x and y onto every second cell of the layout grid
		CellConstraints cc = new CellConstraints();
		// The alignment string is built from the enum names, for example "left,top" or "l,t". Both
		// alignments must be non-null, or name() throws NullPointerException.
		return cc.xywh(2*x, 2*y, 2*columSpan-1, 2*rowSpan-1, colAlign.name() + "," + rowAlign.name());
	}

	public CellConstraints setVxComponent(int x, int y){
		// Map x and y onto every second cell of the layout grid
		CellConstraints cc = new CellConstraints();
		// Logical (3,2) lands on grid column 6, row 4.
		return cc.xy(2*x, 2*y);
	}

	/**
	 * Creates the label with empty text. Only the component name is set, so the caller fills in
	 * the text later.
	 */
	public JLabel vxLabel(String labelName){
		JLabel  lblLabel = new JLabel("");
		lblLabel.setName(labelName);
		return lblLabel;
	}

	public StaticText vxMultiLineLabel(String labelName) {
		StaticText lblLabel = new StaticText("");
		lblLabel.setName(labelName);
		return lblLabel;
	}

	/**
	 * Creates the field with empty text and sets its component name to the given argument.
	 */
	public JTextField vxText(String textFieldName){
		JTextField txtField = new JTextField("");
		txtField.setName(textFieldName);
		return txtField;
	}

	/**
	 * Unlike vxText(String), the string here becomes the field text, not the component name. A
	 * null setEnabled throws NullPointerException when it is unboxed.
	 */
	public JTextField vxText(String textFieldText, Boolean setEnabled){
		JTextField txtField = new JTextField("");
		txtField.setEnabled(setEnabled);
		txtField.setText(textFieldText);
		return txtField;
	}

	public JXLayer<JTextComponent> vxBoundedValidatedTextField(BindingGroup bindingGroup, Object sourceObject, String sourceProperty){
		return vxBoundedValidatedTextField(bindingGroup, sourceObject, sourceProperty, true);
	}

	/**
	 * Editable fields bind READ_WRITE so that typing writes back to the source. Read-only fields
	 * bind READ only and get a slightly brighter background to show that they cannot be edited.
	 */
	public JXLayer<JTextComponent> vxBoundedValidatedTextField(BindingGroup bindingGroup, Object sourceObject, String sourceProperty, boolean editable) {
		JTextField field = new JTextField();

		field.setEditable(editable);
		if (!editable)
			field.setBackground(GUI.slightlyBrighter(field.getBackground()));

		// The EL expression "${prop}" is evaluated against sourceObject, so sourceProperty may be
		// a nested path such as "a.b".
		AutoBinding binding = Bindings.createAutoBinding(editable ? UpdateStrategy.READ_WRITE : UpdateStrategy.READ,
				sourceObject,
				ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
				field,
				BeanProperty.<JTextField, String> create("text"));
		bindingGroup.addBinding(binding);
		bindingGroup.bind();

		// Callers must add the returned JXLayer to the form rather than the bare field. The
		// layer's validation UI gets the same source object and property name as the binding.
		return new JXLayer<>(field, new HibernateValidationUI(sourceObject, sourceProperty));
	}

    /**
     * Always READ_WRITE. The password text goes through the binding as a String, and the field
     * echoes '*' for each typed character.
     */
    public JXLayer<JTextComponent> vxBoundedValidatedPasswordField(BindingGroup bindingGroup, Object sourceObject, String sourceProperty) {
        JPasswordField field = new JPasswordField();
        AutoBinding binding = Bindings.createAutoBinding(
                UpdateStrategy.READ_WRITE, sourceObject,
                ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
                field, BeanProperty.<JPasswordField, String> create("text"));
        bindingGroup.addBinding(binding);
        bindingGroup.bind();

        field.setEchoChar('*');

        return new JXLayer<>(field, new HibernateValidationUI(sourceObject, sourceProperty));
    }

    /**
     * A plain visible text field, despite the name. The document is replaced before the binding is
     * created, so the bound value is written into the SetMaxText document built from max.
     */
    public JXLayer<JTextComponent> vxBoundedValidatedPasswordTextField(BindingGroup bindingGroup, Object sourceObject, String sourceProperty, int columns, int max) {
        JTextField field = new JTextField();
        field.setColumns(columns);
        field.setDocument(new SetMaxText(max));
        AutoBinding<Object, Object, Object, Object> binding = Bindings.createAutoBinding(
        		UpdateStrategy.READ_WRITE, sourceObject,
                ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
                field, BeanProperty.<Object, Object> create("text"));
        bindingGroup.addBinding(binding);
        bindingGroup.bind();

        return new JXLayer<>(field, new HibernateValidationUI(sourceObject, sourceProperty));
    }

    /**
     * Shows each element of sourceObject through its detailProperty and wraps the list in a
     * validation layer that also receives the User.
     */
    public <T> JXLayer<JList> vxBoundValidatedList(BindingGroup bindingGroup, List<T> sourceObject, String sourceProperty, String text, String detailProperty, User u) {
		JList field = new JList();
		field.setName(text);
		Property<T,Object> p = BeanProperty.create(detailProperty);
		// The list binding goes through an observable wrapper created from sourceObject, and the
		// JList is the target of that binding.
		JListBinding<T, List<T>, JList> lb = SwingBindings.createJListBinding(UpdateStrategy.READ_WRITE,
				ObservableCollections.observableList(sourceObject), field);
		lb.setDetailBinding(p);

		// This binding uses the JList itself as its source, so sourceProperty is evaluated on the
		// list, not on the elements.
		Binding<Object, Object, Object, Object> binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
				field,
				ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
				null,
				BeanProperty.<Object, Object> create("name"));
		bindingGroup.addBinding(binding);
		bindingGroup.addBinding(lb);
		bindingGroup.bind();

		return new JXLayer<JList>(field, new HibernateValidationUI2(sourceObject, sourceProperty, u));
    }

	/**
	 * Creates an unlabelled check box that is identified only by its component name.
	 */
	public JCheckBox vxCheckBox(String cbName) {
		JCheckBox cbBox = new JCheckBox("");
		cbBox.setName(cbName);
		return cbBox;
	}

	/*
	 * Sets a combo box for which one can set the items being displayed. The
	 * list is passed in as parameter.  The selected item is not synced with
	 * an enumerations
	 */
	public JComboBox vxComboBox(String name, List<?> lstItems){
		JComboBox    cmbBox = new JComboBox();
		cmbBox.setName(name);
		// Items are added in list order, so a null list throws NullPointerException. The selection
		// is not bound to any model.
		for (Object object : lstItems) {
			cmbBox.addItem(object);
		}

		return cmbBox;
	}

	/**
	 * The check box's selected state follows the boolean at sourceProperty in both directions. The
	 * binding is named after the component, which the debug log records.
	 */
	public JCheckBox vxBoundedCheckBox(BindingGroup bindingGroup, Object sourceObject, String sourceProperty, String name) {
		JCheckBox field = new JCheckBox();
		field.setName(name);
		AutoBinding binding = Bindings.createAutoBinding(
	            UpdateStrategy.READ_WRITE, sourceObject,
	            ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
	            field, BeanProperty.<JCheckBox, Boolean> create("selected"), name);
		log.debug(binding.getName());
		bindingGroup.addBinding(binding);
		bindingGroup.bind();
		return field;
	}

	/**
	 * Only sets the name. This overload creates no binding.
	 */
	public JCheckBox vxBoundedCheckBox(BindingGroup bindingGroup, Object sourceObject, String name) {
		JCheckBox field = new JCheckBox();
		field.setName(name);
		return field;
	}

    /**
     * Builds a striped, read-only table bound to sourceObject. Only the fields listed in
     * columns.orderList get a column, in that order.
     */
    public JXTable vxBoundTable(BindingGroup bindingGroup, ObservableList sourceObject, Class<?> clazz, String text, TableColumnOrderMap<String, String> columns) {
		JXTable field = new JXTable();
		field.setName(text);
		field.setHighlighters(HighlighterFactory.createSimpleStriping());

		JTableBinding tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, sourceObject, field);

		// one read-only column per listed name that is a declared field of clazz
		Field[] fields = clazz.getDeclaredFields();
		// getDeclaredFields returns only the fields that clazz declares itself, so inherited
		// fields never match a listed column name.
		Map<String, Field> fieldMap = new HashMap<>();
		for (Field f : fields) {
			fieldMap.put(f.getName(), f);
		}

		for (Object col : columns.orderList) {
			Field f = fieldMap.get(col.toString());
			if (f != null) {
				Class<?> clazzOfField = toWrapper(f.getType());
				String name = f.getName();
				// A column is added only when its name also maps to a header in columns. For
				// example, with orderList ["id","name"] and only "id"->"ID" mapped, the table gets
				// a single "ID" column of class Integer when id is an int.
				if (clazzOfField != null && columns.get(name) != null) {
					ColumnBinding columnBinding = tb.addColumnBinding(ELProperty.<Object, Object> create("${" + name + "}"), name);
					columnBinding.setColumnName(columns.get(name));
					columnBinding.setColumnClass(clazzOfField);
					columnBinding.setEditable(false);
				}
			}
		}

		bindingGroup.addBinding(tb);
		bindingGroup.bind();

		return field;
	}

	/**
	 * Used to set the table column class. Number subclasses and String are returned unchanged, and
	 * int, long, boolean, float, double and short become their wrappers. Everything else becomes
	 * Object, including char, byte, Boolean.class and Date.
	 */
	public static Class toWrapper(Class clazz) {
		if (Number.class.isAssignableFrom(clazz)) {
			return clazz;
		}

		if (clazz.equals(int.class)) {
			return Integer.class;
		}
		if (clazz.equals(long.class)) {
			return Long.class;
		}
		if (clazz.equals(boolean.class)) {
			return Boolean.class;
		}
		if (clazz.equals(float.class)) {
			return Float.class;
		}
		if (clazz.equals(double.class)) {
			return Double.class;
		}
		if (clazz.equals(short.class)) {
			return Short.class;
		}

		if (clazz.equals(String.class)) {
			return String.class;
		}

		return Object.class;
	}

	/**
	 * The combo items are bound to sourceObject. The stringFactory only controls how each item is
	 * shown, and bind() runs before the renderer is set and before the first item is selected.
	 */
	public <T> JComboBox vxBoundedJComboBox(BindingGroup bindingGroup, List<T> sourceObject, String sourceProperty, String text,
			final StringFactory<T> stringFactory) {
		JComboBox field = new JComboBox();
		field.setName(text);

		JComboBoxBinding<T, List<T>, JComboBox> jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				sourceObject, field);
		bindingGroup.addBinding(jComboBoxBinding);
		bindingGroup.bind();

		field.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = -1663033872304231239L;

			@Override
			public JComponent getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The super call sets colours and default text first. The factory then overrides
				// only the text, and without a factory each item is shown through the default
				// renderer.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (stringFactory != null) {
					setText(stringFactory.toString((T) value));
				}
				return this;
			}

		});

		// Selects the first item when the list is not empty. An empty source leaves the combo with
		// no selection.
		if (sourceObject.size() > 0) {
			field.setSelectedIndex(0);
		}

		return field;
	}

	/**
	 * Creates a disabled, named button. No binding is made here.
	 */
	public JButton vxBoundedButton(BindingGroup bindingGroup, Object sourceObject, String sourceProperty, String text) {
		JButton field = new JButton();
		field.setName(text);
		field.setEnabled(false);
		return field;
	}

	/**
	 * Works like vxBoundValidatedList but with raw types, and it returns the bare JList without a
	 * validation layer.
	 */
	public JList vxBoundList(BindingGroup bindingGroup, List sourceObject, String sourceProperty, String text, String detailProperty) {
		JList field = new JList();
		field.setName(text);
		Property p = BeanProperty.create(detailProperty);
		JListBinding lb = SwingBindings.createJListBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				ObservableCollections.observableList(sourceObject), field);
		lb.setDetailBinding(p);

		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				field,
				ELProperty.<Object, Object> create("${" + sourceProperty + "}"),
				null,
				BeanProperty.<Object, Object> create("name"));
		bindingGroup.addBinding(binding);
		bindingGroup.addBinding(lb);
		bindingGroup.bind();
		return field;
	}

	/**
	 * Has no detail binding, so the JList shows each element through its default rendering.
	 */
	public <T> JList vxBoundList(BindingGroup bindingGroup, List<T> sourceObject, String sourceProperty, String text) {
		JList field = new JList();
		field.setName(text);

		JListBinding<T, List<T>, JList> lb = SwingBindings.createJListBinding(UpdateStrategy.READ_WRITE,
				ObservableCollections.observableList(sourceObject), field);

		Binding<Object, Object, Object, Object> binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, field,
				ELProperty.<Object, Object> create("${" + sourceProperty + "}"), null, BeanProperty.<Object, Object> create("name"));
		bindingGroup.addBinding(binding);
		bindingGroup.addBinding(lb);
		bindingGroup.bind();
		return field;
	}

	public JRadioButton vxRadioButton(String rbName) {
		JRadioButton rbButton = new JRadioButton("");
		rbButton.setName(rbName);
		return rbButton;
	}

	/**
	 * The selected state is bound READ_WRITE to the boolean at sourceProperty.
	 */
	public JRadioButton vxBoundedRadioButton(BindingGroup bindingGroup, Object sourceObject, String sourceProperty, String name) {
		JRadioButton field = new JRadioButton();
		field.setName(name);

		ELProperty<Object, Object> property = ELProperty
				.<Object, Object> create("${" + sourceProperty + "}");

		AutoBinding<?,?,?, ?> binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, sourceObject,
				property, field, BeanProperty.<JRadioButton, Boolean> create("selected"));
		bindingGroup.addBinding(binding);
		bindingGroup.bind();

		return field;
	}

	/**
	 * Selection is bound through an EnumProperty built from sourceProperty and targetValue. When a
	 * ButtonGroup is given, the button joins it, so buttons that share a group deselect each
	 * other.
	 */
	public JRadioButton vxBoundedRadioButton(BindingGroup bindingGroup, ButtonGroup buttonGroup, Object sourceObject,
			String sourceProperty, Object targetValue, String name) {
		JRadioButton field = new JRadioButton();
		field.setName(name);

		EnumProperty<Object> property = new EnumProperty<Object>(sourceProperty, targetValue);

		AutoBinding<?,?,?, ?> binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, sourceObject,
				property, field, BeanProperty.<JRadioButton, Boolean> create("selected"));
		if (buttonGroup != null) {
			buttonGroup.add(field);
		}
		bindingGroup.addBinding(binding);
		bindingGroup.bind();

		return field;
	}

	/**
	 * Creates a button with empty text, named for lookup.
	 */
	public JButton vxButton(String btnName){
		JButton btnButton = new JButton("");
		btnButton.setName(btnName);
		return btnButton;
	}

	/**
	 * Registers an anonymous ActionListener whose body is empty.
	 */
	public JButton vxButton(String btnName, Action action){
		JButton btnButton = new JButton("");
		btnButton.setName(btnName);
		btnButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		return btnButton;
	}

}
