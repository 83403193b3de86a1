package com.belletra.jsbc.view2d.selectmap;

/**
 * Told when a touch on the track gallery starts (2) and ends (1).
 */
public interface OnListener {
	/**
	 * type is 2 when a touch starts and 1 when it ends or is cancelled.
	 */
	void setOnMonitor(int type);
}
