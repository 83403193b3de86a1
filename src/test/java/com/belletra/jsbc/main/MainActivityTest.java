/*
 * Checks what the main menu does at start-up and on exit: the new-player gift and its layout, the
 * gift dialog that appears after an hour away, and the two-dialog exit that saves progress. Tests
 * share PlayerInfo's static fields and the save file that Init.load and Init.save read and write.
 * Each test therefore sets what it needs, such as the last-login time or the money, before
 * building the activity.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.xiesi.game.txlx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainMenuStartsAndClaimsNewPlayerGift() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh player has the gift pending, so its layout is visible.
        assertTrue(PlayerInfo.mNewPlayerGift);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_player_layout).getVisibility());
        activity.newPlayer(null);
        assertFalse(PlayerInfo.mNewPlayerGift);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.begin_page).getVisibility());
        Init.load(activity);
        // Reloading from the file still finds the gift claimed, so claiming it also reached the
        // save file.
        assertFalse(PlayerInfo.mNewPlayerGift);
    }

    @Test
    public void hourlyGiftShowsWhenAnHourHasPassed() {
        Init.load(RuntimeEnvironment.getApplication());
        int items = PlayerInfo.getItemSpeedUp() + PlayerInfo.getItemMissile() + PlayerInfo.getItemMine();
        // 61 minutes back: 61 * 60 * 1000 = 3,660,000 ms, just over an hour.
        PlayerInfo.mLastLoginDate = System.currentTimeMillis() - 61 * 60 * 1000L;
        // Saved so that the activity's own load at start-up reads this login time.
        Init.save(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        // The three item counts are summed, so a gift of any one item kind makes the total rise.
        assertTrue(PlayerInfo.getItemSpeedUp() + PlayerInfo.getItemMissile() + PlayerInfo.getItemMine() > items);
        gift.findViewById(R.id.dialog_positive).performClick();
        assertFalse(gift.isShowing());
    }

    @Test
    public void exitGoesThroughTwoDialogsAndSaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerInfo.setMoney(4321);
        activity.exit(null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The idle lets the second dialog come up after the first dialog's neutral button.
        ShadowLooper.idleMainLooper();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice != ask && notice.isShowing());

        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so an exit on the positive button's path unwinds back to this test
        // instead of ending the JVM. checkPermission allows everything else, including putting the
        // old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (SecurityException expected) {
            // the game ends the process here
        } finally {
            // Restores the previous manager whether or not an exit was reached.
            System.setSecurityManager(before);
        }
        PlayerInfo.setMoney(0);
        Init.load(activity);
        // Money is zeroed and then reloaded, which shows that 4321 was written to the file before
        // the exit.
        assertEquals(4321, PlayerInfo.getMoney());
    }
}
