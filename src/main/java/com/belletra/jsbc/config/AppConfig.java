package com.belletra.jsbc.config;

import com.belletra.jsbc.thridparty.Fee;

/**
 * Build-time switches of the app.
 */
public class AppConfig {

	/** Items are bought by watching a rewarded video. */
	public static final Fee.PaySdkType FEE_SDK = Fee.PaySdkType.GAME_BASE;

	/** Priced items go through the purchase; off would hand every item out at once. */
	public static final boolean ENABLE_FEE = true;

	/**
	 * Whether the debug window is shown.
	 */
	public static final boolean ENABLE_DEBUG_WINDOW = false;
}
