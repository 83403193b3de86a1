package com.belletra.jsbc.thridparty;

/**
 * Result of a purchase paid in gold; the buyer says whether the gold suffices.
 */
public abstract class PayResultGold extends PayResult {

	public abstract boolean hasEnoughGold();
}
