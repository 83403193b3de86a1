/*
 * Shows a growing hit effect on the player or on any NPC whose effect component has
 * showHittedEffect set. Each entity gets its own clone of the "baozha" model, all added hidden to
 * the player's world. Each frame, update grows every flagged model and keeps it on its entity.
 * updateEffect hides it, sets scale back to 1 and clears the flag itself once the scale passes 5,
 * so the effect is one-shot per flag set.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.jsbc.play.ComEffect;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class EffectHitted {
    private ComEffect mPlayerEffect;
    /**
     * Index i here matches index i in mNpcEffectModels and in the constructor's npcEntitys array.
     */
    private ComEffect[] mNpcEffect;
    private Object3D mPlayerEffectModel;
    private Object3D[] mNpcEffectModels;

    public EffectHitted(GameEntity playerEntity, GameEntity[] npcEntitys) {
        mPlayerEffect = (ComEffect) playerEntity.getComponent(Component.ComponentType.EFFECT);
        
        int numOfNpc = npcEntitys.length;
        mNpcEffect = new ComEffect[numOfNpc];
        mNpcEffectModels = new Object3D[numOfNpc];
        
        World world = playerEntity.getGameContext().getWorld();
        
        for (int i = 0; i < numOfNpc; i ++) {
        	mNpcEffect[i] = (ComEffect) npcEntitys[i].getComponent(Component.ComponentType.EFFECT);
        	mNpcEffectModels[i] = Res.object3d.get("baozha").cloneObject();
        	mNpcEffectModels[i].setVisibility(false);
        	mNpcEffectModels[i].setTexture("fire");
        	mNpcEffectModels[i].setCulling(false); // 不消隐（双面贴图）
        	mNpcEffectModels[i].setTransparency(300);
        	world.addObject(mNpcEffectModels[i]);
        }
        
        mPlayerEffectModel = Res.object3d.get("baozha").cloneObject();
        mPlayerEffectModel.setVisibility(false);
        mPlayerEffectModel.setTexture("fire");
        mPlayerEffectModel.setCulling(false);// 不消隐（双面贴图）
        mPlayerEffectModel.setTransparency(300);
        world.addObject(mPlayerEffectModel);
    }

    /**
     * Also clears the flags and the scale, so a hit pending at reset is not shown afterwards and
     * the next hit starts small.
     */
    public void onReset() {
    	mPlayerEffect.showHittedEffect = false;
        mPlayerEffectModel.setVisibility(false);
        mPlayerEffectModel.setScale(1);
        for (int i = 0; i < mNpcEffect.length; i ++) {
        	mNpcEffect[i].showHittedEffect = false;
        	mNpcEffectModels[i].setVisibility(false);
        	mNpcEffectModels[i].setScale(1);
        }
    }

    public void update(long dt) {
    	if (mPlayerEffect.showHittedEffect) {
    		mPlayerEffectModel.setVisibility(true);
    		updateEffect(mPlayerEffectModel, mPlayerEffect, dt);
    	}
    	for (int i = 0; i < mNpcEffect.length; i ++) {
    		if (mNpcEffect[i].showHittedEffect) {
        		mNpcEffectModels[i].setVisibility(true);
        		updateEffect(mNpcEffectModels[i], mNpcEffect[i], dt);
        	}
    	}
    }
    
    /**
     * The size check comes before growth, so the model is hidden on the frame after its scale
     * passes 5. From scale 1 at 33 ms frames it gains 0.4 per frame, reaching 5 after about ten
     * frames and passing it about a frame later.
     */
    private void updateEffect(Object3D effectModel, ComEffect comEffect, long dt) {
		float scale = effectModel.getScale();
        if (scale > 5.0f) {
        	comEffect.showHittedEffect = false;
            effectModel.setVisibility(false);
        	effectModel.setScale(1);
        } else {
        	scale += dt / 33.0f * 0.4f; // 每33ms增长0.4
			effectModel.setScale(scale);
			// The origin is set again on every growing frame, so the effect follows the entity
			// whose model component is reached through this effect component.
			SimpleVector pos = ((ComModel3D) comEffect.getComponent(Component.ComponentType.MODEL3D)).position();
			effectModel.setOrigin(pos);
        }
    }
}
