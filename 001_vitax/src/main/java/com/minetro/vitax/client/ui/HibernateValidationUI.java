/*
 * Decorates one property editor in a JXLayer with validation feedback. A listener on the bound
 * object's property marks the layer dirty. Each repaint then re-runs the Hibernate ClassValidator
 * for that property. passwordRepeat and lanrString get extra checks that replace the validator's
 * messages. On error an icon is drawn near the bottom right and the first message becomes the
 * view's tooltip, otherwise the tooltip is cleared.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.User;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.Java2DIconFactory;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Layer UI that paints an error icon and sets a tooltip when the bound property fails validation.
 */
public class HibernateValidationUI<T extends JComponent> extends AbstractLayerUI<T> {

    private final Object object;
    private final String propertyName;
    private final ClassValidator<Object> validator;
    private final Property<Object, Object> property;
    private final PropertyStateListener propertyChangeHandler;

    public HibernateValidationUI(Object obj, String propertyName) {
	this.object = obj;
	this.propertyName = propertyName;
	this.propertyChangeHandler = new PropertyChangeHandler();
	// Validation uses the runtime class of obj, so obj must not be null.
	this.validator = new ClassValidator(obj.getClass());
	this.property = BeanProperty.create(propertyName);

    }

    @Override
    public int getBaseline(JComponent c, int width, int height) {

	// The wrapped view's baseline plus its y offset is reported, so the layer aligns on baseline
	// like a bare editor.
	if ((c instanceof JXLayer) && (((JXLayer) c).getView() != null)) {
	    JComponent content = ((JXLayer) c).getView();
	    return content.getBaseline(width, height) + GUI.getRelativeBounds(content, c).y;
	}

	return super.getBaseline(c, width, height);
    }

    @Override
    public void installUI(JComponent c) {
	super.installUI(c);
	// Each install registers the listener on the bound object, and uninstallUI removes it again.
	property.addPropertyStateListener(object, propertyChangeHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
	super.uninstallUI(c);
	property.removePropertyStateListener(object, propertyChangeHandler);
    }

    @Override
    protected void paintLayer(Graphics2D g2, final JXLayer<T> l) {
	super.paintLayer(g2, l);
	InvalidValue[] validationMessages = validator.getInvalidValues(object, propertyName);

	// The typed text is compared with the object's password, so a mismatch shows even before the
	// binding writes the value back.
	if (propertyName.equals("passwordRepeat") && (l.getView() instanceof JTextComponent)) {
	    ELProperty passwordProperty = ELProperty.create("${password}");
	    String value = ((JTextComponent) l.getView()).getText();
	    if (!value.equals(passwordProperty.getValue(object))) {
		validationMessages = new InvalidValue[1];
		validationMessages[0] = new InvalidValue(Application.getInstance().getContext().getResourceMap(getClass()).getString("HibernateValidationUI.NotTheSame.Text"),
			null, "passwordRepeat", property, object);
	    }
	}

	if (propertyName.equals("lanrString") && (l.getView() instanceof JTextComponent)) {
	    ELProperty hcpProperty = ELProperty.create("${hcp}");
	    ((JTextComponent) l.getView()).getText();
	    // Unboxing requires hcp to be non-null, and object must be a User for the cast.
	    if ((Boolean) hcpProperty.getValue(object)) {
		if (((User)object).getLanrs().size() < 1) {
		    validationMessages = new InvalidValue[1];
		    validationMessages[0] = new InvalidValue(Application.getInstance().getContext().getResourceMap(getClass()).getString("HibernateValidationUI.NoLanr.Text"),
				null, "lanrString", property, object);
		}
	    }
	}

	if (validationMessages.length > 0) {
	    BufferedImage image = Java2DIconFactory.createErrorIcon();
	    // The icon sits at x = width − iconWidth − 1 and y = height − 8. A 100×24 layer with a 7
	    // px icon puts it at (92, 16).
	    g2.drawImage(image, l.getWidth() - image.getWidth() - 1, l.getHeight() - 8, null);
	    l.getView().setToolTipText(validationMessages[0].getMessage());
	} else {
	    l.getView().setToolTipText(null);
	}
    }

    /**
     * Only the validator is consulted, not the password or lanrString checks.
     */
    boolean isValid() {
	return (validator.getInvalidValues(object, propertyName).length == 0);
    }

    class PropertyChangeHandler implements PropertyStateListener {

	@Override
	public void propertyStateChanged(PropertyStateEvent pse) {
	    // Marking the layer dirty makes it repaint, which re-validates.
	    setDirty(true);
	}
    }
}
