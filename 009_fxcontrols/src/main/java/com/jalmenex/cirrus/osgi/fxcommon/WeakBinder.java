package com.jalmenex.cirrus.osgi.fxcommon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;

/**
 * One-way binding whose source holds its listener only weakly: the listeners live as long as this
 * binder (for example the list cell owning it), so a long-lived model does not keep cells alive.
 */
public class WeakBinder {

	private final List<ChangeListener<?>> listeners = new ArrayList<ChangeListener<?>>();

	/**
	 * Sets the property to the observable's value now and on every later change.
	 */
	public <T> void bind(final Property<T> property, final ObservableValue<? extends T> observable) {
		property.setValue(observable.getValue());
		ChangeListener<T> listener = new ChangeListener<T>() {
			@Override
			public void changed(ObservableValue<? extends T> obs, T oldValue, T newValue) {
				property.setValue(newValue);
			}
		};
		listeners.add(listener);
		observable.addListener(new WeakChangeListener<T>(listener));
	}
}
