/*
 * Checks that a JList created by VxComponentFactory and bound to a bean's "value" property starts
 * with the bean's current value selected among the offered items.
 */
package com.minetro.vitax.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JList;

import org.jdesktop.beansbinding.BindingGroup;
import org.junit.jupiter.api.Test;

/** A list bound to a bean property shows the property's value as its selection. */
public class VxComponentFactoryTest {

	@Test
	void aBoundListSelectsTheBeanValue() {
		System.setProperty("java.awt.headless", "true");
		Choice bean = new Choice();
		bean.setValue("b");
		JList list = new VxComponentFactory(new BindingGroup()).createList("list", bean, "value", List.of("a", "b", "c"),
				null, false);
		assertEquals("b", list.getSelectedValue());
	}

	/**
	 * A minimal bean with one String property that the binding reads.
	 */
	public static class Choice {
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
