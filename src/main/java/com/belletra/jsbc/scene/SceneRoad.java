/*
 * Hosts one race inside a 3D scene. initWorld creates the shared sky singleton and then builds a
 * race through RaceManager, keeping a reference to it. Later per-frame, touch, message, pause and
 * draw callbacks are forwarded to that race. The sky is drawn in beforeRender and destroyed in
 * clearOthers. The touch, update, message and post-draw callbacks skip the race while the
 * reference is null.
 */
package com.belletra.jsbc.scene;

import android.opengl.ETC1Util;
import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformDepended;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.play.Race;
import com.belletra.jsbc.play.RaceManager;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 道路场景、用来多个关卡之间共享
 */
public class SceneRoad extends Scene3D implements PlatformDepended {

    /**
     * Read back from RaceManager in initRace; null until initWorld runs and again after onDestroy.
     */
    private Race mCurrentRace;

    /**
     * 构造函数。
     * @param sceneId 场景的id编号。
     * @param gameContext 场景携带的 状态信息。
     */
    public SceneRoad(int sceneId, GameContext gameContext) {
        super(sceneId, gameContext);
    }

    /**
     * 获取平台信息。
     */
    @Override
    public PlatformInfo getPlatformInfo() {
        return PlatformInfo.getSingleton();
    }

	/**
	 * 销毁当前比赛并清除场景数据。
	 */
    @Override
    public void onDestroy() {
        if (mCurrentRace != null) {
            // The race is released only when one was built, so destroying a scene whose initWorld
            // never ran leaves RaceManager alone.
            RaceManager.destroyCurrentRace();
            mCurrentRace = null;
        }
        super.onDestroy();
    }

    /**
     * 处理消息
     */
    @Override
    public void handleMsg(int handleType, Object[] data, World world, FrameBuffer fb) {
        // The base scene handles the message first, and the race then receives the same type and
        // data.
        super.handleMsg(handleType, data, world, fb);
        if (mCurrentRace != null) {
            mCurrentRace.handleMessage(handleType, data);
        }
    }

    /**
     * 暂停游戏时调用
     */
    public void onPause()
    {
        super.onPause();
        // Pausing runs the base scene first and the race second.
        mCurrentRace.onPause();
    }

    /**
     * 在绘制之后调用
     */
    public void onPostDraw(World w, FrameBuffer fb, long timespan) {
        if (mCurrentRace != null) {
            mCurrentRace.onPostDraw(w, fb, timespan);
        }
    }

    /**
     * 从暂停状态中唤醒
     */
    public void onResume()
    {
        // Resuming runs in reverse order of onPause: the race first, then the base scene.
        mCurrentRace.onResume();
        super.onResume();
    }

    
    /*------------------------implements Scene------------------------*/
    
    
    @Override
    public void beforeRender() {
        // The sky is drawn before the rest of the world each frame; getSingleton throws if
        // initSkyBox has not run.
        Sky.getSingleton().update(getWorld(), getFrameBuffer());
    }


    @Override
    protected void clearOthers() {
        super.clearOthers();
        // Destroying the sky also clears its singleton, so the next initWorld creates and loads a
        // fresh one.
        Sky.getSingleton().destroy();
    }

    

    /**
     * 设置世界灯光。
     * @param world
     */
    @Override
    protected void initLights(World world) {
        world.setAmbientLight(240, 230, 240);
    }

    
    
	/**
	 * 设置摄影机
	 */
    @Override
    protected void initCamera(World world) {
        // 此处不需要设置摄影机
    }        

    /**
     * 设置世界。
     * @param world
     */
    @Override
    protected void initWorld(World world) {
        // Logs whether the device supports ETC1 texture compression; nothing below depends on the
        // result.
        WLog.d("etc1 supported: " + ETC1Util.isETC1Supported());
        // The sky singleton is created before the race is built.
        initSkyBox();
        initRace();
    }    

    /**
     * 处理触屏事件。
     */
    @Override
    protected boolean onTouch(MotionEvent evt, World world, FrameBuffer fb) {
        if (mCurrentRace != null) {
            // The race decides whether the touch was consumed; with no race the event is reported
            // as unhandled.
            return mCurrentRace.onTouch(evt);
        }
        return false;
    }

    /**
     * 更新场景。
     */
    @Override
    protected void update(World world, FrameBuffer fb, long timespan) {
        if (mCurrentRace != null) {
            mCurrentRace.update(getGameContext(), timespan);
        }
    }

    
    
    /*------------------------ private methods------------------------*/


    private void initRace() {
        // Gold race ids carry an offset of Util.GAME_GOLD_NUM, which is removed before one is
        // added. For example, if isGoldRace accepts 12 and GAME_GOLD_NUM is 10, gold race 3 is
        // built. A normal id is passed unchanged.
        int mapId = PlayerInfo.MAP_ID;
        if (Util.isGoldRace(mapId)) {
            mapId -= Util.GAME_GOLD_NUM;
            RaceManager.buildGoldRace(this, mapId + 1);
        } else {
            RaceManager.buildNormalRace(this, mapId);
        }
        // The built race is taken from RaceManager's current race rather than from the build
        // calls.
        mCurrentRace = RaceManager.getCurrentRace();
    }

    private void initSkyBox() {
        Sky.createSingleton();
        // createSingleton does nothing when a sky already exists, so this checks either the
        // existing model or the newly loaded one.
        Debug.assertNotNull(Sky.getSingleton().getSkyObject3d());
    }


}
