/*
 * Checks the property model: a float property held within its range that counts only real changes,
 * an enum property that refuses values outside its list, and a PropertySet built from a bean's
 * getters and setters.
 */
package com.minetro.vitax.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertyModelTest {

	/**
	 * A bean with a read-write code and a read-only description, for the bean property test.
	 */
	public static class Code {
		private String code = "A01";

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDescription() {
			return "Typhoid fever";
		}
	}

	@Test
	void valuesStayInRangeAndEachRealChangeIsReported() {
		DefaultFloatProperty zoom = new DefaultFloatProperty("zoom", "Zoom", null, 0.5f, 2f, 1f);
		int[] events = { 0 };
		zoom.addChangeListener(e -> events[0]++);
		zoom.setValue(5f);
		zoom.setValue(2f);
		assertEquals(2f, zoom.getValue());
		// Starting at 1, the value ends at the maximum 2 after both calls, and only one change
		// event is counted for the two calls.
		assertEquals(1, events[0]);

		DefaultEnumProperty<String> player = new DefaultEnumProperty<String>("player", "Player", null, new String[] { "a", "b" });
		player.setValue("b");
		assertEquals("b", player.getValue());
		assertThrows(IllegalArgumentException.class, () -> player.setValue("c"));
	}

	@Test
	void beanPropertiesReadAndWriteTheBean() throws Exception {
		Code bean = new Code();
		Map<String, Property<?>> properties = PropertySet.createFromBean(bean).getProperties();
		// Both getters become properties, including the read-only description.
		assertEquals("[code, description]", properties.keySet().toString());

		@SuppressWarnings("unchecked")
		Property<Object> code = (Property<Object>) properties.get("code");
		code.setValue("B02");
		assertEquals("B02", bean.getCode());
		assertFalse(properties.get("description").isEditable());
	}
}
