package com.belletra.jsbc.thridparty.report;

import java.util.concurrent.atomic.AtomicLong;

public class Pay {

	/**
	 * Shared by all threads, so ids stay distinct within one millisecond: "p_<ms>_1", "p_<ms>_2".
	 */
	private static final AtomicLong mSequence = new AtomicLong();

	/** An order id unique for each request: the pay id, the time and a sequence number. */
	public static String createOrderId(String payId) {
		return payId + "_" + System.currentTimeMillis() + "_" + mSequence.incrementAndGet();
	}
}
