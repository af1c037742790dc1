/*
 * Keeps one RequestGate per page id, created on first use under the class lock; each acquire must
 * be paired with a release, since the gate's lock stays held until then.
 */
package com.taltevel.ads;

import java.util.HashMap;
import java.util.Map;

public class RequestLimiter {

	private static Map<Integer, RequestGate> gates = new HashMap<Integer, RequestGate>();

	/**
	 * 请求频繁返回true
	 */
	public static boolean acquireAndCheckFrequent(final int pageId) {
		RequestGate gate = null;
		synchronized (RequestLimiter.class) {
			gate = gates.get(pageId);
			if (gate == null) {
				gate = new RequestGate();
				gates.put(pageId, gate);
			}
		}
		return gate != null ? gate.enterAndCheckRecent() : false;
	}

	public static void release(final int pageId) {
		RequestGate gate = null;
		synchronized (RequestLimiter.class) {
			gate = gates.get(pageId);
		}
		if (gate != null) {
			gate.exit();
		}
	}
}
