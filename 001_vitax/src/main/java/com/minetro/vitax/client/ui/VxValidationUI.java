package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Java2DIconFactory;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Validates the components in the given {@link Object} attached to the JXLayer
 * and displays an error icon when validation fails. The object must fulfill the
 * conditions of having valid validation annotations and a fully implemented
 * getter and setter for the given property. The validation is triggered when
 * the property changes.<br>
 * Example: MyObject has a property <code>myProperty</code> and valid validation
 * annotations and getters and setters, a bound JTextField should show a
 * validation error icon when the contents of the field is not valid for this
 * property:
 * 
 * <pre>
 * JXLayer&lt;JTextField&gt; layer2 = new JXLayer&lt;JTextField&gt;();
 * JXLayer&lt;JPanel&gt; layer1 = new JXLayer&lt;JPanel&gt;(
 * 		new JPanel(new BorderLayout()),
 * 		new VxValidationUI&lt;JPanel&gt;(obj, &quot;myProperty&quot;));
 * JPanel panel = layer1.getView();
 * panel.add(new JLabel(&quot;My field name:&quot;), BorderLayout.LINE_START);
 * panel.add(layer2, BorderLayout.CENTER);
 * 
 * // bind the JTextField to the property
 * JTextField field = layer2.getView();
 * Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
 * 		obj, BeanProperty.create(&quot;myProperty&quot;), field,
 * 		BeanProperty.create(&quot;text&quot;));
 * binding.bind();
 * </pre>
 * 
 * All setters/getters are accessed via property handles.<br>
 * 
 */
public class VxValidationUI<T extends JComponent> extends AbstractLayerUI<T> {
	/**
	 * A single icon image is shared by every instance.
	 */
	private static BufferedImage validationErrorIcon = Java2DIconFactory.createErrorIcon();
			
	private final Object object;
	private final Map<String, Property<Object, Object>> properties;
	private final ClassValidator<Object> validator;
	private final PropertyStateListener propertyChangeHandler;
	private final int alignment;
	private final int hOffset;
	private final int vOffset;
	private final boolean respectBorder;
	private JXLayer<T> layer;

	/**
	 * Same as calling
	 * <code>VxValidationUI(obj, SwingConstants.SOUTH_EAST, 0, 0, true, propertyName)</code>
	 * 
	 * @param obj
	 *            the object to validate, not <code>null</code>
	 * @param propertyName
	 *            the name of the single property to check, not
	 *            <code>null</code>
	 * @throws NullPointerException
	 *             if <code>obj</code> is <code>null</code>
	 */
	public VxValidationUI(Object obj, String propertyName) {
		this(obj, SwingConstants.SOUTH_EAST, 0, 0, true, propertyName);
	}

	/**
	 * Creates a new validation UI on the given object and for the given
	 * propert(y)(-ies).<br>
	 * 
	 * @param obj
	 *            the object to validate, not <code>null</code>
	 * @param alignment
	 *            the relative position of the error icon, one of the compass
	 *            directions or {@link SwingConstants#CENTER}
	 * @param hOffset
	 *            the horizontal offset for the icon
	 * @param vOffset
	 *            the vertical offset for the icon
	 * @param respectBorder
	 *            <code>true</code> to account for the border insets of the
	 *            component to layout
	 * @param propertyName
	 *            the names of the properties to check, not <code>null</code>
	 * @throws IllegalArgumentException
	 *             if no property name is provided
	 */
	public VxValidationUI(Object obj, int alignment, int hOffset, int vOffset,
			boolean respectBorder, String... propertyName) {
		// At least one property is required, since there would otherwise be nothing to validate or
		// listen to.
		if (propertyName.length == 0) {
			throw new IllegalArgumentException(
					Application
							.getInstance()
							.getContext()
							.getResourceMap(getClass())
							.getString(VxValidationUI.class.getSimpleName() + ".MissingProperty.Text")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.object = obj;
		this.alignment = alignment;
		this.hOffset = hOffset;
		this.vOffset = vOffset;
		this.respectBorder = respectBorder;
		this.propertyChangeHandler = new PropertyChangeHandler();
		validator = new ClassValidator(obj.getClass());
		properties = new HashMap<String, Property<Object, Object>>();

		// Duplicate property names collapse into one map entry.
		for (String property : propertyName) {
			properties.put(property,
					BeanProperty.<Object, Object> create(property));
		}
	}

	@Override
	public void installUI(JComponent c) {
		// An instance serves a single layer; installing it on a second layer fails until
		// uninstallUI has run.
		if (this.layer != null) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ Application
							.getInstance()
							.getContext()
							.getResourceMap(getClass())
							.getString(
									VxValidationUI.class.getSimpleName() + ".MultipleLayer.Text")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!(c instanceof JXLayer)) {
			throw new IllegalArgumentException(
					Application
							.getInstance()
							.getContext()
							.getResourceMap(getClass())
							.getString(
									VxValidationUI.class.getSimpleName() + ".Install.Text0") //$NON-NLS-1$
							+ getClass().getSimpleName()
							+ Application
									.getInstance()
									.getContext()
									.getResourceMap(getClass())
									.getString(
											VxValidationUI.class
													.getSimpleName()
													+ ".Install.Text1")); //$NON-NLS-1$
		}
		super.installUI(c);
		// The layer must be set before listeners are added and validate runs, because validate
		// reads the layer's view.
		this.layer = (JXLayer<T>) c;
		for (Property<Object, Object> property : properties.values()) {
			property.addPropertyStateListener(object, propertyChangeHandler);
		}
		validate();
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		this.layer = null;
		for (Property<Object, Object> property : properties.values()) {
			property.removePropertyStateListener(object, propertyChangeHandler);
		}
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		if (c instanceof JXLayer && ((JXLayer<T>) c).getView() != null) {
			T content = ((JXLayer<T>) c).getView();
			int baseline = content.getBaseline(width, height);
			if (baseline < 0) {
				return baseline;
			}
			return baseline + GUI.getRelativeBounds(content, c).y;
		}
		return super.getBaseline(c, width, height);
	}

	/**
	 * The validation state lives in the view's tooltip: it is cleared, then set to the first
	 * message of the first failing property. With several failing properties, HashMap order
	 * decides which message is shown.
	 */
	private void validate() {
		layer.getView().setToolTipText(null);
		for (String propertyName : properties.keySet()) {
			Property<Object, Object> property = properties.get(propertyName);
			InvalidValue[] validationMessages = validator.getInvalidValues(
					object, propertyName);
			// A passwordRepeat property with no annotation errors must also equal the password
			// property of the same object; its value must be a non-null String.
			if (validationMessages.length == 0 && propertyName.equals("passwordRepeat")) {
				String value = (String) property.getValue(object);
				BeanProperty<Object, Object> passwordProperty = BeanProperty.<Object, Object> create("password");
				if (!value.equals(passwordProperty.getValue(object))) {
					validationMessages = new InvalidValue[1];
					validationMessages[0] = new InvalidValue(
							Application
									.getInstance()
									.getContext()
									.getResourceMap(getClass())
									.getString(
											VxValidationUI.class
													.getSimpleName()
													+ ".WrongPassword.Text"),
							object.getClass(), propertyName, value, object);
				}
			}
			if (validationMessages.length > 0) {
				layer.getView().setToolTipText(
						validationMessages[0].getMessage());
				break;
			}
		}
	}

	@Override
	protected void paintLayer(Graphics2D g2, JXLayer<T> l) {
		super.paintLayer(g2, l);
		if (!isValid()) {
			// The insets start from the layer border and, with respectBorder, add the view's
			// border, so the icon stays inside the bordered area.
			Insets insets = new Insets(0, 0, 0, 0);
			if (l.getBorder() != null) {
				insets = l.getBorder().getBorderInsets(l);
			}
			if (respectBorder && l.getView().getBorder() != null) {
				Insets innerInsets = l.getView().getBorder()
						.getBorderInsets(l.getView());
				insets.set(insets.top + innerInsets.top, insets.left
						+ innerInsets.left, insets.bottom + innerInsets.bottom,
						insets.right + innerInsets.right);
			}
			int width = l.getWidth() - insets.left - insets.right;
			int height = l.getHeight() - insets.top - insets.bottom;
			int x = 0;
			int y = 0;
			// Alignments not listed leave x and y at 0, the top-left corner. Example: for a 100x20
			// inner area, a 16x16 icon and SOUTH_EAST, x = 84 and y = 4.
			switch (alignment) {
			case SwingConstants.WEST:
			case SwingConstants.NORTH_WEST:
			case SwingConstants.SOUTH_WEST:
				break;
			case SwingConstants.CENTER:
			case SwingConstants.NORTH:
			case SwingConstants.SOUTH:
				x = (width - validationErrorIcon.getWidth()) / 2;
				break;
			case SwingConstants.EAST:
			case SwingConstants.NORTH_EAST:
			case SwingConstants.SOUTH_EAST:
				x = width - validationErrorIcon.getWidth();
				break;
			}
			switch (alignment) {
			case SwingConstants.NORTH:
			case SwingConstants.NORTH_WEST:
			case SwingConstants.NORTH_EAST:
				break;
			case SwingConstants.CENTER:
			case SwingConstants.WEST:
			case SwingConstants.EAST:
				y = (height - validationErrorIcon.getHeight()) / 2;
				break;
			case SwingConstants.SOUTH:
			case SwingConstants.SOUTH_WEST:
			case SwingConstants.SOUTH_EAST:
				y = height - validationErrorIcon.getHeight();
				break;
			}
			// The offsets are added after the insets, so they are relative to the inner area.
			x += insets.left;
			y += insets.top;
			x += hOffset;
			y += vOffset;
			g2.drawImage(validationErrorIcon, x, y, null);
		}
	}

	/**
	 * Checks whether the given JXLayer is valid, meaning no error string is
	 * set.
	 * 
	 * @return <code>true</code> if no error is associated, else
	 *         <code>false</code>
	 */
	boolean isValid() {
		// A tooltip that is null, empty or only whitespace counts as valid.
		return isBlank(layer.getView().getToolTipText());
	}

	/**
	 * Checks if a String is <code>null</code>, empty or whitespace only.
	 */
	private boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (Character.isWhitespace(str.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	private class PropertyChangeHandler implements PropertyStateListener {

		@Override
		public void propertyStateChanged(PropertyStateEvent pse) {
			// Validates first so the repaint that follows draws the updated icon state.
			validate();
			setDirty(true);
		}

	}

}
