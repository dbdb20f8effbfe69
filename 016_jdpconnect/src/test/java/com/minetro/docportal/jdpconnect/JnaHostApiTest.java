/*
 * Calls the native callback table of JnaHostApi and the call path of JnaStateApi directly from
 * Java. It checks how a host action is assembled step by step and how an async call id is handed
 * back.
 */
package com.minetro.docportal.jdpconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JnaHostApiTest {

	/**
	 * Copies the UTF-8 bytes of s into native memory so the string can be passed where the
	 * callbacks expect a pointer.
	 */
	private static Pointer utf8(String s) {
		byte[] b = UTF8Converter.toUTF8(s);
		Memory m = new Memory(b.length);
		m.write(0, b, 0, b.length);
		return m;
	}

	@Test
	void hostActionIsBuiltStepByStepAndDelivered() {
		List<ObjectstateObject> received = new ArrayList<ObjectstateObject>();
		JnaHostApi hostApi = new JnaHostApi(received::add);
		JnaConnector.ConnectorLibrary.StructHostApi api = hostApi.getHostApiStruct();

		assertEquals(0, api.beginHostAction.invoke(7, utf8("Patient"), utf8("p1"), utf8("new"), utf8("host")));
		// A second begin for the still open action id 7 is refused with -1.
		assertEquals(-1, api.beginHostAction.invoke(7, utf8("Patient"), utf8("p1"), utf8("new"), utf8("host")));
		api.setParentObject.invoke(7, utf8("Practice"), utf8("pr1"));
		api.setActionProperty.invoke(7, utf8("lastName"), utf8("Müller"));
		api.setActionProperty.invoke(7, utf8("phone"), utf8("1"));
		api.setActionProperty.invoke(7, utf8("phone"), utf8("2"));
		api.setActionAnnotation.invoke(7, utf8("originid"), utf8("host1"));
		// Commit hands the finished object to the listener. Afterwards id 7 is no longer open, so
		// a further property fails with -1.
		assertEquals(0, api.commitObjectState.invoke(7));
		assertEquals(-1, api.setActionProperty.invoke(7, utf8("x"), utf8("y")));

		assertEquals(1, received.size());
		ObjectstateObject o = received.get(0);
		assertEquals("Patient", o.getObjectName());
		assertEquals("p1", o.getObjectId());
		assertEquals("new", o.getObjectState());
		assertEquals(7, o.getActionId());
		assertTrue(o.isHostAction());
		assertEquals("Practice", o.getParentObjectName());
		assertEquals("pr1", o.getParentObjectId());
		// The lowercase lookup still finds lastName through the case-insensitive fallback, while
		// "origin" does not match "originid".
		assertEquals("Müller", o.getObjectPropertyValue("lastname"));
		assertEquals(List.of("1", "2"), o.getObjectPropertyValues("phone"));
		assertEquals("host1", o.getObjectAnnotationValue("originid"));
		assertNull(o.getObjectAnnotationValue("origin"));
	}

	@Test
	void asyncPluginCallHandsBackItsCallId() {
		// The proxy implements the library interface: every method writes 42 into argument 10, the
		// IntByReference that carries the call id, and returns 0.
		JnaConnector.ConnectorLibrary library = (JnaConnector.ConnectorLibrary) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { JnaConnector.ConnectorLibrary.class }, (p, method, args) -> {
					((IntByReference) args[10]).setValue(42);
					return 0;
				});
		StringBuffer callId = new StringBuffer("old");
		assertEquals(0, new JnaStateApi(library, null).callPluginFunctionAsyncReturn("plugin", "f", "", "", "", "", "", "", "", null, callId));
		// The numeric id replaces the buffer's old content instead of being appended to it.
		assertEquals("42", callId.toString());
	}
}
