/*
 * Exercises the AbstractDpo helpers through a small subclass. clean collapses runs of whitespace
 * into single spaces and trims the ends, and turns null into an empty string. A clone built with
 * prepareClone equals its source, and the uid cannot be changed once set.
 */
package com.minetro.vitax.business.contract.data.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.exceptions.runtime.BadStateException;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class AbstractDpoTest {

	static class NoteDpo extends AbstractDpo {
		private static final long serialVersionUID = 1L;
		String text = getDefaultString();

		void setText(String value) {
			text = clean(value);
		}

		@Override
		public NoteDpo clone() {
			NoteDpo c = new NoteDpo();
			prepareClone(c);
			c.text = text;
			return c;
		}
	}

	@Test
	void uidIsSetOnceAndTextIsCleaned() {
		NoteDpo dpo = new NoteDpo();
		dpo.setText("  a\t\n b ");
		assertEquals("a b", dpo.text);
		dpo.setText(null);
		assertEquals("", dpo.text);
		UUID uid = UUID.randomUUID();
		dpo.setUid(uid);
		// The uid is set before cloning, so the equality check covers a DPO that has a uid.
		assertEquals(dpo, dpo.clone());
		assertThrows(BadStateException.class, () -> dpo.setUid(UUID.randomUUID()));
	}
}
