/*
 * Checks that CustomfunctionUtil finds the @Customfunction methods of a registered handler and
 * reports those also marked @SerialProcessing to the callback given to its constructor. It also
 * checks that calls are dispatched by function name, with the parameter map and call id passed
 * through unchanged.
 */
package com.jalmenex.cgmassist.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CustomfunctionUtilTest {

	public static class Handler {
		Map<String, Object> params;
		String callId;

		@Customfunction
		public void ping(Map<String, Object> params, String callId) {
			this.params = params;
			this.callId = callId;
		}

		@Customfunction
		@SerialProcessing
		public Map<String, Object> count(Map<String, Object> params, String callId) {
			Map<String, Object> result = new HashMap<String, Object>();
			// The cast holds because the test passes a MultiHashMap, and the two puts of "item"
			// keep both values, so the count is "2".
			result.put("count", String.valueOf(((MultiHashMap<String, Object>) params).getValues("item").size()));
			return result;
		}

		@Customfunction
		public void fail(Map<String, Object> params, String callId) {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	void dispatchesRegisteredFunctions() throws Exception {
		List<String> serial = new ArrayList<String>();
		CustomfunctionUtil util = new CustomfunctionUtil(serial::add);
		Handler handler = new Handler();
		util.addCustomfunctionHandler(handler);
		// Registration alone reports the serial function, and only count carries
		// @SerialProcessing.
		assertEquals(List.of("count"), serial);

		MultiHashMap<String, Object> params = new MultiHashMap<String, Object>();
		params.put("item", "a");
		params.put("item", "b");
		// A void handler method yields null from handleCustomfunction.
		assertNull(util.handleCustomfunction("ping", params, "call|host|1"));
		assertSame(params, handler.params);
		assertEquals("call|host|1", handler.callId);

		assertEquals("2", util.handleCustomfunction("count", params, "c2").get("count"));

		assertThrows(CustomfunctionUnknownException.class, () -> util.handleCustomfunction("nothing", params, "c3"));
		// An exception thrown inside the handler comes back wrapped, with the original exception
		// as its cause.
		CustomfunctionException ex = assertThrows(CustomfunctionException.class, () -> util.handleCustomfunction("fail", params, "c4"));
		assertEquals(IllegalStateException.class, ex.getCause().getClass());
	}
}
