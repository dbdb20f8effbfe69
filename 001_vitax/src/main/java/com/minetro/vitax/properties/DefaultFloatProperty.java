package com.minetro.vitax.properties;

import com.minetro.vitax.properties.ui.PFloatSlider;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * A float value kept within a range; values outside are moved to the nearest end. Its editor is a
 * slider unless the edit type is set to text.
 */
public class DefaultFloatProperty extends AbstractProperty<Float> implements FloatProperty {

	private final float minimum;
	private final float maximum;
	private float value;

	public DefaultFloatProperty(String id, String name, String description, float minimum, float maximum, float value) {
		super(id, name, description, Float.class);
		if (maximum < minimum) {
			throw new IllegalArgumentException(maximum + " < " + minimum);
		}
		this.minimum = minimum;
		this.maximum = maximum;
		this.value = clamp(value);
		setEditType(SLIDER);
	}

	@Override
	public float getMinimum() {
		return minimum;
	}

	@Override
	public float getMaximum() {
		return maximum;
	}

	@Override
	public Float getValue() {
		return value;
	}

	@Override
	public void setValue(Float value) {
		super.setValue(clamp(value));
	}

	@Override
	protected void storeValue(Float value) {
		this.value = value;
	}

	@Override
	public int getSupportedEditTypes() {
		return TEXT | SLIDER;
	}

	@Override
	protected JComponent createEditor() {
		if (getEditType() == SLIDER) {
			PFloatSlider slider = new PFloatSlider(this, JSlider.HORIZONTAL);
			slider.setEnabled(isEditable());
			return slider;
		}
		return super.createEditor();
	}

	/**
	 * The value moved into the range; null stands for the minimum.
	 */
	private float clamp(Float value) {
		if (value == null) {
			return minimum;
		}
		return Math.max(minimum, Math.min(maximum, value));
	}
}
