/*
 * Plays whole races under Robolectric by doing by hand what the GL thread, the looper and the
 * countdown view would do. startRace walks the menus to a RaceActivity, fetches its GameController
 * through reflection and ends the countdown itself. frames() then alternates 50 ms of main-looper
 * time with one onDrawFrame, so UI messages and game frames interleave. Tests read the race
 * through RaceManager's current race and PlayerInfo's statics. They press finish-screen buttons by
 * sending message codes to WooUtils.mainThreadHandler. tearDown finishes the race activity and
 * destroys the purchase module after each test.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.framework.Game3D;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.util.WooUtils;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.play.goldrace.GoldRace;
import com.belletra.jsbc.play.normalrace.ComScore;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.util.Handler3D;
import com.belletra.jsbc.view2d.game.GameViewManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.selectmap.SelectMap;
import com.belletra.jsbc.view2d.util.Util;
import com.xiesi.game.txlx.R;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RaceActivityTest {

    private RaceActivity race;
    private GameController renderer;

    /**
     * Takes the intent the activity last started and checks that it names the expected class. It
     * then builds the next activity with that same intent, so any extras arrive.
     * getNextStartedActivity removes the intent it returns, so each start can be followed once. If
     * nothing was started, it returns null and getComponent fails.
     */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** From the main menu through car and track choice; mapId 50 is the first gold track. */
    private void startRace(int mapId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (mapId == 50) {
            // Gives the first map entry a ranking of 1 before the menus read it, for the gold
            // track's run.
            PlayerInfo.map.get(0).put("ranking", 1);
        }
        PlayerInfo.MAP_ID = mapId;
        // GALLERY_ID is the cover position: 1 for track 50, 0 for track 1.
        PlayerInfo.GALLERY_ID = mapId == 50 ? 1 : 0;
        main.begin(new View(main));
        SelectCar selectCar = follow(main, SelectCar.class);
        selectCar.next(null);
        SelectMap selectMap = follow(selectCar, SelectMap.class);
        // The menus have to carry the chosen track through to the race.
        assertEquals(mapId, PlayerInfo.MAP_ID);
        selectMap.next(null);
        race = follow(selectMap, RaceActivity.class);

        // getGame cannot be called from this package, so reflection opens it.
        Method getGame = GameActivity.class.getDeclaredMethod("getGame");
        getGame.setAccessible(true);
        renderer = ((Game3D) getGame.invoke(race)).getGameContext().getGameController();
        // What the GL thread does: the surface, then frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        // Lets the main looper run the UI work the first frame queued, before the guide is looked
        // up.
        ShadowLooper.idleMainLooper();
        // The first race of each kind shows its guide; a tap starts the countdown.
        View guide = race.findViewById(mapId == 50 ? R.id.gold_guide : R.id.normal_guide_view);
        // findViewById gives null when this kind of race shows no guide.
        if (guide != null) {
            guide.performClick();
        }
        countdownEnds();
    }

    /** The countdown (Start) draws on a SurfaceView, which never runs here: do what its end does. */
    private void countdownEnds() {
        ((ViewGroup) race.findViewById(R.id.game_start)).getChildAt(0).setVisibility(View.GONE);
        // Hides the countdown view, then starts the race and enables touch, in the order the
        // countdown's end does.
        Handler3D.startRace();
        GameViewManager.getInstance().enableTouch();
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame advances the looper clock by 50 ms, so 200 frames move handler timers by
            // 10 s.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            renderer.onDrawFrame(null);
        }
        // The last idle runs anything still due after the last frame.
        ShadowLooper.idleMainLooper();
    }

    private void framesUntilShown(int id) {
        // Stops once the view exists. 3000 frames, or 150 s of looper time, is the limit before
        // the assert fails.
        for (int i = 0; i < 3000 && race.findViewById(id) == null; i++) {
            frames(1);
        }
        assertNotNull(race.findViewById(id));
    }

    private ComScore playerScore() {
        // The player's SCORE component holds the lap count that the tests read.
        return (ComScore) RaceManager.getCurrentRace().getRaceData().playerCar
                .getComponent(Component.ComponentType.SCORE);
    }

    @After
    public void tearDown() {
        race.finish();
        Fee.getSingleton().destroy();
    }

    @Test
    public void normalRaceRunsItsLapsWithNpcsAndPaysTheRank() throws Exception {
        startRace(1);
        // Six NPCs plus the player make seven cars, so the rank checked below lies between 1 and
        // 7.
        assertEquals(6, RaceManager.getCurrentRace().getNpcNum());
        int money = PlayerInfo.getMoney();
        framesUntilShown(R.id.finish_layout);
        assertEquals(3, playerScore().getCircle());
        // 200 more frames leave time for the ranking and the reward to be written after the finish
        // screen.
        frames(200);
        int rank = Util.returnMapRanking(1);
        assertTrue(rank >= 1 && rank <= 7);
        // The money is what it was before the race plus track 1's reward for the rank reached.
        assertEquals(money + Util.getMapReward(1, rank), PlayerInfo.getMoney());
    }

    @Test
    public void pauseMenuContinuesAndRestarts() throws Exception {
        startRace(1);
        frames(100);
        race.findViewById(R.id.game_pause).performClick();
        // The pause button pauses the controller at once, with no frame in between.
        assertEquals(GameController.GameState.PAUSE, renderer.getGameState());
        Dialog pause = ShadowDialog.getLatestDialog();
        pause.findViewById(R.id.dialog_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GameController.GameState.RUNNING, renderer.getGameState());
        frames(100);
        assertTrue(playerScore().getCircle() >= 0);

        race.findViewById(R.id.game_pause).performClick();
        // The same dialog object's again button restarts the race. After one frame the state is
        // RUNNING and the lap count is -1, and it reaches 0 or more only once countdownEnds and
        // 100 frames have passed.
        pause.findViewById(R.id.dialog_again).performClick();
        ShadowLooper.idleMainLooper();
        frames(1);
        assertEquals(GameController.GameState.RUNNING, renderer.getGameState());
        assertEquals(-1, playerScore().getCircle());
        countdownEnds();
        frames(100);
        assertTrue(playerScore().getCircle() >= 0);
    }

    @Test
    public void aRestartLetsTheBoostedNpcBeBoostedAgain() throws Exception {
        startRace(1);
        // Each start boosts one of the six NPCs that the player passes; a seventh start finds
        // one only if each restart let the boosted NPC go.
        for (int start = 0; start < 7; start++) {
            boolean boosted = false;
            // Allows up to 300 frames, or 15 s of looper time, for a boost to appear.
            for (int i = 0; i < 300 && !boosted; i++) {
                frames(1);
                for (GameEntity npc : RaceManager.getCurrentRace().getRaceData().npcCars) {
                    ComMove move = (ComMove) npc.getComponent(Component.ComponentType.MOVE);
                    // A boosted NPC's maxSpeed differs from its originMaxSpeed.
                    boosted |= move.maxSpeed != move.originMaxSpeed;
                }
            }
            assertTrue(boosted);
            // Code 3402 restarts the race. The looper runs the message and a frame applies it.
            WooUtils.mainThreadHandler.sendEmptyMessage(3402);
            ShadowLooper.idleMainLooper();
            frames(1);
            // The boost's own thread looks at the race every 500 ms of real time.
            Thread.sleep(1000);
            countdownEnds();
        }
    }

    @Test
    public void itemFromTheHudTakesEffectAndCountsDown() throws Exception {
        startRace(1);
        int speedUps = PlayerInfo.getItemSpeedUp();
        // A tap on itme_1 takes a speed-up from stock at once. The player's extra speed shows it
        // only after the next frame.
        race.findViewById(R.id.itme_1).performClick();
        assertEquals(speedUps - 1, PlayerInfo.getItemSpeedUp());
        frames(1);
        ComMove move = (ComMove) RaceManager.getCurrentRace().getRaceData().playerCar
                .getComponent(Component.ComponentType.MOVE);
        assertTrue(move.getExtraSpeed() > 0);
    }

    @Test
    public void goldRaceCollectsGoldAndEndsOnItsTimer() throws Exception {
        startRace(50);
        int money = PlayerInfo.getMoney();
        frames(1150);
        // 1150 frames is 57.5 s of looper time, and the gold finish menu must still be absent.
        // framesUntilShown then waits for the timer.
        assertTrue(race.findViewById(R.id.gold_finish_menu) == null);
        framesUntilShown(R.id.gold_finish_menu);
        assertTrue(PlayerInfo.mLastGetGoldNumRack50 > 0);
        // The gold counted for this race is exactly what was added to the money.
        assertEquals(money + PlayerInfo.mLastGetGoldNumRack50, PlayerInfo.getMoney());
    }

    @Test
    public void nextFromTheFinishScreensMovesToTheFollowingTrack() throws Exception {
        startRace(1);
        PlayerInfo.map.get(0).put("ranking", 1);
        // Cleared so the check below shows that moving to track 50 set it.
        GoldRace.GIVE_BIG_GOLD = false;
        // The finish screens' next button: the first gold track opens with its big gold.
        WooUtils.mainThreadHandler.sendEmptyMessage(3503);
        ShadowLooper.idleMainLooper();
        // Code 3503 started a new RaceActivity, now on track 50.
        race = follow(race, RaceActivity.class);
        assertEquals(50, PlayerInfo.MAP_ID);
        assertTrue(GoldRace.GIVE_BIG_GOLD);
        // Track 3 is not bought yet: SelectMap opens on it to offer it.
        WooUtils.mainThreadHandler.sendEmptyMessage(3503);
        ShadowLooper.idleMainLooper();
        follow(race, SelectMap.class);
        assertEquals(3, PlayerInfo.MAP_ID);
        // Track 3 sits at cover position 2.
        assertEquals(2, PlayerInfo.GALLERY_ID);
    }
}
