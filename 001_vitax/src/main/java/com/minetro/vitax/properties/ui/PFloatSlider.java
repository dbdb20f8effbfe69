/*
 * Shows a float property as an integer slider from 0 to 1000 and keeps both sides in step. A
 * listener on the slider turns each position into a float and sets the property. A listener on the
 * property moves the knob. One updating flag, shared by both listeners, stops each update from
 * coming back.
 */
package com.minetro.vitax.properties.ui;

import com.minetro.vitax.properties.FloatProperty;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider bound to a float property: it spans the property's range in 1000 steps and follows the
 * value both ways.
 */
public class PFloatSlider extends JSlider {

	private static final long serialVersionUID = -8353683236106917617L;

	private static final int STEPS = 1000;

	private final FloatProperty property;

	/**
	 * Set while one side updates the other, so the change does not come back.
	 */
	private boolean updating;

	public PFloatSlider(FloatProperty property, int orientation) {
		// The slider only knows integers, so its range is the step count and property values are
		// scaled into it.
		super(orientation, 0, STEPS, 0);
		this.property = property;
		setToolTipText(property.getName());
		setOpaque(false);
		// Set before any listener is added, so this first position is not written back to the
		// property.
		setValue(toSlider(property.getValue()));

		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!updating) {
					updating = true;
					try {
						// The property may clamp or round the value; the flag keeps that change
						// from moving the knob again.
						PFloatSlider.this.property.setValue(toProperty(getValue()));
					} finally {
						updating = false;
					}
				}
			}
		});
		property.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!updating) {
					updating = true;
					try {
						setValue(toSlider(PFloatSlider.this.property.getValue()));
					} finally {
						updating = false;
					}
				}
			}
		});
	}

	public FloatProperty getProperty() {
		return property;
	}

	private int toSlider(float value) {
		float range = property.getMaximum() - property.getMinimum();
		// For example, minimum 0, maximum 2 and value 0.5 give 0.5 / 2 * 1000 = 250. An empty
		// range places the knob at 0.
		return (range <= 0) ? 0 : Math.round((value - property.getMinimum()) / range * STEPS);
	}

	private float toProperty(int position) {
		// The reverse mapping: position 250 with range 0 to 2 gives 0 + 2 * 250 / 1000 = 0.5,
		// computed in float because the first product is a float.
		return property.getMinimum() + (property.getMaximum() - property.getMinimum()) * position / STEPS;
	}
}
