/*
 * Adapts a bean property to a Boolean for Beans Binding: the value is true exactly when the source
 * property equals a fixed target value, as one radio button or checkbox per enum constant needs.
 * Reads and writability delegate to a BeanProperty created from the property name. Writing true
 * stores the target value, while false or null stores null. While the binding listens, an inner
 * listener translates source change events into Boolean change events.
 */
package com.minetro.vitax.client.data;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Property;
import org.jdesktop.beansbinding.PropertyHelper;
import org.jdesktop.beansbinding.PropertyStateEvent;
import org.jdesktop.beansbinding.PropertyStateListener;

public class EnumProperty<SOURCE> extends PropertyHelper<SOURCE, Boolean> {
    private final Object targetValue;
    private final Property<SOURCE, Object> sourceProperty;

    /**
     * Events are re-fired only when the derived Boolean changes or writability changes. With
     * target RED, GREEN→RED fires false→true, but GREEN→BLUE stays false→false and is dropped.
     */
    private PropertyStateListener stateListener = new PropertyStateListener() {

        @Override
        public void propertyStateChanged(PropertyStateEvent evt) {
            boolean valueChanged = evt.getValueChanged();
            Object oldValue = null;
            Object newValue = null;
            if (valueChanged) {
                oldValue = convert(evt.getOldValue());
                newValue = convert(evt.getNewValue());
                valueChanged = !oldValue.equals(newValue);
            }
            if (valueChanged || evt.getWriteableChanged()) {
                PropertyStateEvent targetEvent = new PropertyStateEvent(EnumProperty.this, evt.getSource(),
                    valueChanged, oldValue, newValue, evt.getWriteableChanged(), evt.getWriteableChanged() ? evt
                        .isWriteable() : false);
                firePropertyStateChange(targetEvent);
            }
        }

        private Object convert(Object value) {
            // UNREADABLE is passed through rather than compared, so the forwarded event still
            // signals an unreadable source.
            if (value == PropertyStateEvent.UNREADABLE) {
                return PropertyStateEvent.UNREADABLE;
            } else {
                return eq(value);
            }
        }

    };

    /**
     * A null target matches only a null source value, so equals is never called on a null target.
     */
    private Boolean eq(Object value) {
        if (targetValue == null) {
            return value == null;
        } else {
            return targetValue.equals(value);
        }
    }

    public EnumProperty(String property, Object targetValue) {
        this.sourceProperty = (Property) BeanProperty.create(property);
        this.targetValue = targetValue;
    }

    @Override
    public Boolean getValue(SOURCE source) {
        return eq(sourceProperty.getValue(source));
    }

    @Override
    public Class<? extends Boolean> getWriteType(SOURCE source) {
        return Boolean.class;
    }

    @Override
    public boolean isReadable(SOURCE source) {
        return sourceProperty.isReadable(source);
    }

    @Override
    public boolean isWriteable(SOURCE source) {
        return sourceProperty.isWriteable(source);
    }

    @Override
    public void setValue(SOURCE source, Boolean value) {
        if (value != null && value.booleanValue()) {
            sourceProperty.setValue(source, targetValue);
        } else {
            sourceProperty.setValue(source, null);
        }
    }

    /**
     * PropertyHelper calls these when the first listener is added and the last removed, so the
     * source listener is attached only while someone listens here.
     */
    @Override
    protected void listeningStarted(SOURCE source) {
        sourceProperty.addPropertyStateListener(source, stateListener);
    }

    @Override
    protected void listeningStopped(SOURCE source) {
        sourceProperty.removePropertyStateListener(source, stateListener);
    }

}
