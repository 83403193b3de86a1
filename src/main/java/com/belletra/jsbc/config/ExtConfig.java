package com.belletra.jsbc.config;

import android.content.Context;

/**
 * Settings that come with the installed package; the game reads none of them yet.
 */
public class ExtConfig {

	/**
	 * Does nothing; nothing is read from the context.
	 */
	public static void init(Context context) {
	}
}
