/*
 * Walks the game's 2D screens under Robolectric. Each test opens the main menu, calls a button
 * handler, and uses RaceActivityTest.follow to build whichever activity was started. It then acts
 * on that screen's views and checks the static PlayerInfo fields the actions change. PlayerInfo is
 * static, so a test sets any value it depends on, such as money, before acting. tearDown destroys
 * the purchase module after every test.
 */
package com.belletra.jsbc.main;

import static com.belletra.jsbc.main.RaceActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;

import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The purchase module outlives the screens; each test starts with a new one.
        Fee.getSingleton().destroy();
    }

    @Test
    public void setChoicesAreSavedAndReadBack() {
        // Handlers are called directly with a null view, as if their button had been tapped.
        main.set(null);
        Set set = follow(main, Set.class);
        ((CheckBox) set.findViewById(R.id.set_voice)).setChecked(!PlayerInfo.isVoiceEnable);
        boolean voice = PlayerInfo.isVoiceEnable;
        set.findViewById(R.id.set_tilt).performClick();
        // These lines overwrite the in-memory choices, so that only a saved copy can restore them
        // when Init.load runs. Reading back OperationMode 0 shows that tapping tilt saved mode 0.
        PlayerInfo.OperationMode = 1;
        PlayerInfo.isVoiceEnable = !voice;
        Init.load(set);
        assertEquals(0, PlayerInfo.OperationMode);
        assertEquals(voice, PlayerInfo.isVoiceEnable);
    }

    @Test
    public void storeSellsForGoldAndItsVideoPurchaseEndsUnpaid() {
        main.store(null);
        Store store = follow(main, Store.class);
        // Sets enough gold for the purchase, whatever earlier tests left behind.
        PlayerInfo.setMoney(2000000);
        int money = PlayerInfo.getMoney();
        int speedUps = PlayerInfo.getItemSpeedUp();
        store.findViewById(R.id.store_one).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.dialog_right).performClick();
        // Pressing dialog_right before confirming ends with two more speed-ups, as the assert of
        // speedUps + 2 shows. Gold drops, and the dialog closes.
        buy.findViewById(R.id.dialog_positive).performClick();
        assertFalse(buy.isShowing());
        assertEquals(speedUps + 2, PlayerInfo.getItemSpeedUp());
        assertTrue(PlayerInfo.getMoney() < money);

        money = PlayerInfo.getMoney();
        store.findViewById(R.id.store_four).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.store_positiveButton).performClick();
        // The fourth item is bought through a pay dialog. After its confirm and the queued work
        // have run, gold is unchanged.
        ShadowLooper.idleMainLooper();
        assertEquals(money, PlayerInfo.getMoney());
    }

    @Test
    public void selectCarBuysWithGoldOnlyAndGoesOnWithTheChosenCar() {
        main.begin(new View(main));
        SelectCar select = follow(main, SelectCar.class);
        PlayerInfo.setMoney(7000000);
        select.nextCar(null);
        select.buy(null);
        // Car 1 stays unowned even with enough gold.
        assertFalse(Util.hasCar(1));
        select.nextCar(null);
        select.buy(null);
        assertTrue(Util.hasCar(2));
        // Car 2 costs 688 * 10000 = 6,880,000, which leaves 120,000 of the 7,000,000.
        assertEquals(7000000 - 688 * 10000, PlayerInfo.getMoney());

        select.next(null);
        follow(select, SelectMap.class);
        // next carries the car on show, id 2, into PlayerInfo.CAR_ID.
        assertEquals(2, PlayerInfo.CAR_ID);
    }

    @Test
    public void selectMapListsTheTracksAndRacesAnOpenOne() {
        main.begin(new View(main));
        SelectCar select = follow(main, SelectCar.class);
        select.next(null);
        SelectMap map = follow(select, SelectMap.class);
        assertEquals(17, ((Gallery) map.findViewById(R.id.coverflow)).getAdapter().getCount());
        map.next(null);
        follow(map, RaceActivity.class);
        // With the first cover on show, next starts the race with MAP_ID 1.
        assertEquals(1, PlayerInfo.MAP_ID);
    }
}
