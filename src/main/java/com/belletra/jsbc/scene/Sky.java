/*
 * Wraps one shared sky model. The constructor loads the model and raises it above the origin,
 * change swaps its texture by sky type under one cached texture name, and update renders it.
 * Callers must call createSingleton before getSingleton, which otherwise throws. destroy releases
 * the base sky resources and clears the instance, so the next createSingleton loads the model
 * again.
 */
package com.belletra.jsbc.scene;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.util.SkyBoxOld;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public class Sky extends SkyBoxOld {
    /**
     * Sky type names used to build the texture path, e.g. SKY_SEA loads sky/textures/sky_sea.jpg.
     */
    public static final String SKY_SEA = "sea";
    public static final String SKY_SUNSHINE = "sunshine";
    public static final String SKY_NIGHT = "night";
    public static final String SKY_CLOUDS = "clouds";
    public static final String SKY_TEST = "test";
    /** 缓存中的贴图名 */
    private static final String SKY_TEXTURE = "sky";

    /**
     * Shared instance, set by createSingleton and cleared by destroy.
     */
    private static Sky mInstance = null;

    /** 当前的天空类型。 */
    private String mCurrentSkyType;

    public String getCurrentSkyType() {
        return mCurrentSkyType;
    }

    /**
     * 构造函数。
     */
    private Sky() {
        Object3D skyObject = Res.object3d.load("sky/models/sky.ser");
        // Existing rotation and translation are cleared so the model starts from a known place
        // before being raised 2.5 units on the y axis.
        skyObject.clearRotation();
        skyObject.clearTranslation();
        skyObject.translate(0, 2.5f, 0);

        setModel(skyObject);
        setPosition(new SimpleVector());
    }

    /**
     * 创建天空盒单例。
     */
    public static void createSingleton() {
        if (mInstance != null)
            return;
        mInstance = new Sky();
    }

    /**
     * 获取单例。
     */
    public static Sky getSingleton() {
        if (mInstance == null)
            throw new RuntimeException("call Sky.createSingleton() first!");
        return mInstance;
    }

    /**
     * 更换天空盒贴图。
     * @param skyType 贴图类型。
     * @param fb
     */
    public void change(String skyType, FrameBuffer fb) {
        // All sky textures share the name SKY_TEXTURE. When that name is already registered, the
        // old texture is unloaded from the GPU with fb and replaced, so fb must be non-null on
        // this path. The first call adds the texture to the jPCT TextureManager instead.
        if (Res.texture.contain(SKY_TEXTURE)) {
            Debug.assertNotNull(fb);
            Res.texture.unloadFromGpu(SKY_TEXTURE, fb);
            Res.texture.replace(SKY_TEXTURE, getSkyTexture(skyType));
            WLog.d("replace sky texture");
        } else {
            Texture texture = getSkyTexture(skyType);
            TextureManager.getInstance().addTexture(SKY_TEXTURE, texture);
            WLog.d("create sky texture");
        }

        // Compression and 4bpp are turned off on whichever texture now holds the name, in both
        // branches.
        Res.texture.get(SKY_TEXTURE).setTextureCompression(false);
        Res.texture.get(SKY_TEXTURE).enable4bpp(false);

        Debug.assertNotNull(getSkyModel());
        getSkyModel().setTexture(SKY_TEXTURE);

        // Recorded only after the model has been given the texture.
        mCurrentSkyType = skyType;
    }

    /**
     * 获取加载好了的贴图。
     * @param skyType 贴图类型。
     */
    private Texture getSkyTexture(String skyType) {
        String file = "sky/textures/sky_" + skyType + ".jpg";
        Texture t = Res.texture.load(file, false);
        t.setMipmap(false);
        return t;
    }

    public void destroy() {
        // Calls the base class release, named destory there, then clears the instance;
        // getSingleton throws until createSingleton runs again.
        super.destory();
        mInstance = null;
    }

    /**
     * 获取场景中的天空对象。
     */
    public Object3D getSkyObject3d() {
        return getSkyModel();
    }

    /**
     * 画天空。
     */
    public void update(World world, FrameBuffer fb) {
        // SceneRoad calls this from beforeRender; drawing goes through the base render with the
        // given world and frame buffer.
        render(world, fb);
    }


}
