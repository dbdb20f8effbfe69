package com.minetro.vitax.stubs.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.cgmassist.common.Customfunction;
import com.jalmenex.cgmassist.common.SerialProcessing;
import com.minetro.docportal.jdpconnect.ConnectorFactory;
import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.docportal.jdpconnect.IInitApi;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/** The connector of 016 against the stand-in workflow host library (target/native). */
class JdpConnectorTest {

	/** The host side of the stand-in library. */
	interface Host extends Library {
		int stub_hostAction(String objectName, String trackingKey, String state, String hostId, String[] properties);

		int stub_callCustomfunction(String function, String param, String callid);

		String stub_getCustomfunctionReply(String callid);

		String stub_getSentObjectState(int index);

		String stub_getHostinformation(String key);

		void custom_newCustomParam(String name);

		void custom_addCustomParamValue(String handle, String valueName, String value);

		String custom_getCustomParamValue(String handle, String valueName);
	}

	public static class Functions {
		@Customfunction
		@SerialProcessing
		public Map<String, Object> greet(Map<String, Object> params, String callId) {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("greeting", "Hello " + params.get("name"));
			return result;
		}
	}

	private static String await(Supplier<String> value) throws InterruptedException {
		for (int i = 0; i < 100 && value.get() == null; i++) {
			Thread.sleep(50);
		}
		return value.get();
	}

	@Test
	void connectsAndAnswersHostActionsAndCustomfunctions() throws Exception {
		IConnector connector = ConnectorFactory.createConnector(System.getProperty("jna.library.path"));
		Host host = Native.load("wkflwapi", Host.class);
		BlockingQueue<ObjectstateObject> received = new LinkedBlockingQueue<ObjectstateObject>();
		connector.addHostActionListener(received::add);
		connector.getCustomfunctionApi().addCustomfunction(new Functions());

		IInitApi init = connector.getInitApi();
		assertEquals(0, init.start("test"));
		assertEquals(0, init.done());
		assertEquals("greet", host.stub_getHostinformation("serialcustomfunction"));

		assertEquals(0, host.stub_hostAction("Host", "k1", "new", "7", new String[] { "Version", "4.2" }));
		ObjectstateObject action = received.poll(5, TimeUnit.SECONDS);
		assertNotNull(action);
		assertEquals("Host", action.getObjectName());
		assertEquals("new", action.getObjectState());
		assertEquals("4.2", action.getObjectPropertyValue("Version"));
		// the connector's own handler answers a new "Host" with its wrapper revision
		String sent = await(() -> host.stub_getSentObjectState(0));
		assertTrue(sent.startsWith("ConnectorWrapper|1|Open\n") && sent.contains("\nRevision=3962"), sent);

		host.custom_newCustomParam("in:1");
		host.custom_addCustomParamValue("in:1", "name", "Erika");
		assertEquals(0, host.stub_callCustomfunction("greet", "in:1", "plugin|7|1"));
		String reply = await(() -> host.stub_getCustomfunctionReply("plugin|7|1"));
		assertEquals("Hello Erika", host.custom_getCustomParamValue(reply, "greeting"));

		assertEquals(0, host.stub_callCustomfunction("unknown", "", "plugin|7|2"));
		reply = await(() -> host.stub_getCustomfunctionReply("plugin|7|2"));
		assertEquals("-28", host.custom_getCustomParamValue(reply, "cgmassist::customfunctionerror"));

		// the call passes its result callback to the library; the stand-in knows no plugin
		assertEquals(-7, connector.createPluginFunctionAsyncFunction(null, "plugin", "f", "", "", "", "", "", "", "", null));

		assertEquals(0, init.hostShutdown());
	}
}
