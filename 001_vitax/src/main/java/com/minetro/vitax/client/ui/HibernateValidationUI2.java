/*
 * Does the same as HibernateValidationUI for a JList. It listens to the named property on the
 * bound object and to hcp on a User, and repaints when either changes. At paint time it validates
 * the property. When the user is hcp with no specialities, that message overrides the validator's
 * result. It also supplies the viewport-tracking rules for the list inside the layer.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.User;
import com.minetro.vitax.gui.Java2DIconFactory;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JViewport;

import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;
import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Layer UI for lists that paints an error icon and sets a tooltip when the bound property fails validation or a
 * health care professional has no specialities.
 */
public class HibernateValidationUI2 extends AbstractLayerUI<JList> {

    private final Object object;
    private final String propertyName;
    private final ClassValidator<Object> validator;
    private final Property<Object, Object> elProperty;
    private final PropertyStateListener propertyChangeHandler;

	private final User user;

	private final Property<Object, Object> hcpProperty;

    public HibernateValidationUI2(Object obj, String propertyName, User user) {
    this.user = user;
    this.object = obj;
	this.propertyName = propertyName;
	this.propertyChangeHandler = new PropertyChangeHandler();
	this.validator = new ClassValidator(obj.getClass());
	// Turns the name into an EL expression, so "specialities" becomes "${specialities}".
	this.elProperty = ELProperty.create("${" + propertyName + "}");
	this.hcpProperty = ELProperty.create("${hcp}");
    }

    @Override
    public void installUI(JComponent c) {
	super.installUI(c);
	elProperty.addPropertyStateListener(object, propertyChangeHandler);
	// hcp is watched on user, which may be a different object from the one validated.
	hcpProperty.addPropertyStateListener(user, propertyChangeHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
	super.uninstallUI(c);
	elProperty.removePropertyStateListener(object, propertyChangeHandler);
	hcpProperty.removePropertyStateListener(user, propertyChangeHandler);
    }

    @Override
    protected void paintLayer(Graphics2D g2, final JXLayer<JList> l) {
	super.paintLayer(g2, l);

	InvalidValue[] validationMessages = validator.getInvalidValues(object, propertyName);

	// This check reads user, not object, and replaces whatever the validator reported.
	if (user.isHcp() && (user.getSpecialities().size() < 1)) {
	    validationMessages = new InvalidValue[1];
	    validationMessages[0] = new InvalidValue(Application.getInstance().getContext().getResourceMap(getClass()).getString("HibernateValidationUI2.NoSpecialities.Text"),
			null, "specialities", elProperty, object);
	}

	if (validationMessages.length > 0) {
	    BufferedImage image = Java2DIconFactory.createErrorIcon();
	    // y = 1 puts the icon in the top-right corner, clear of the list rows below.
	    g2.drawImage(image, l.getWidth() - image.getWidth() - 1, 1, null);
	    l.getView().setToolTipText(validationMessages[0].getMessage());
	} else {
	    l.getView().setToolTipText(null);
	}
    }

    /**
     * A vertical-wrap list with no visible row count always tracks the height. Inside a viewport
     * it tracks only while the viewport is taller than the list's preferred height. A 200 px
     * viewport with a 150 px list gives true, so the list stretches instead of scrolling.
     */
    public boolean getScrollableTracksViewportHeight(JXLayer<JList> layer) {
	final JList list = layer.getView();
	if (list.getLayoutOrientation() == JList.VERTICAL_WRAP && list.getVisibleRowCount() <= 0) return true;
	else if (layer.getParent() instanceof JViewport) {
	    return layer.getParent().getHeight() > list.getPreferredSize().height;
	}
	return false;
    }

    /**
     * Width follows the same rule, using HORIZONTAL_WRAP and preferred width.
     */
    public boolean getScrollableTracksViewportWidth(JXLayer<JList> layer) {
    final JList list = layer.getView();
    if (list.getLayoutOrientation() == JList.HORIZONTAL_WRAP && list.getVisibleRowCount() <= 0) return true;
    else if (layer.getParent() instanceof JViewport) {
	return layer.getParent().getWidth() > list.getPreferredSize().width;
    }
    return false;
    }

    /**
     * Only the validator is checked here, not the specialities rule.
     */
    boolean isValid() {
	return (validator.getInvalidValues(object, propertyName).length == 0);
    }

    class PropertyChangeHandler implements PropertyStateListener {

	@Override
	public void propertyStateChanged(PropertyStateEvent pse) {
	    // Either watched property change leads to a repaint and re-check.
	    setDirty(true);
	}
    }
}
