/*
 * Adds two items to an options menu that flip the race's NPC and player lap counting flags in
 * Console, and shows a toast with the new state.
 */
package com.belletra.jsbc.debug;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belletra.jsbc.config.Console;

/**
 * The main screen's options menu: switches the race's debug flags.
 */
public class DebugMenu {

	private static final int ITEM_NPC = 1;
	private static final int ITEM_PLAYER = 2;

	public boolean onCreateOptionMenu(Menu menu) {
		menu.add(Menu.NONE, ITEM_NPC, Menu.NONE, "NPC计圈");
		menu.add(Menu.NONE, ITEM_PLAYER, Menu.NONE, "玩家计圈");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
		boolean on;
		switch (item.getItemId()) {
		case ITEM_NPC:
			on = !Console.isNpcEnable();
			Console.setNpcEnable(on);
			break;
		case ITEM_PLAYER:
			on = !Console.isPlayerEnable();
			Console.setPlayerEnable(on);
			break;
		default:
			// Other items are left to the caller's own handling.
			return false;
		}
		// The toast shows the item's title and whether the flag is now on or off.
		Toast.makeText(activity, item.getTitle() + (on ? ": 开" : ": 关"), Toast.LENGTH_SHORT).show();
		return true;
	}
}
