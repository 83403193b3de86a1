/*
 * Wraps one clone of the "car_skidmark" model, which place moves beside a path point and shows.
 */
package com.belletra.jsbc.play.effect;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

class SkidMark {
    Object3D skidmark;

    public SkidMark() {
        skidmark = Res.object3d.get("car_skidmark").cloneObject();
        skidmark.setTransparency(255);
        skidmark.setVisibility(false);

        skidmark.setTransparency(255);
    }

    /**
     * side is -1 or 1: the mark is shifted side*9 along the aligned X axis, e.g. 9 units toward -X
     * for -1, and 2.5 units against the Y axis. Subtracting the current center turns the relative
     * translate into a move to that absolute spot.
     */
    public void place(int side, Object3D obj, SimpleVector pos) {
    	skidmark.align(obj);
        SimpleVector up = skidmark.getYAxis();
        SimpleVector side3d = skidmark.getXAxis();
        side3d.scalarMul(side * 9);
        up.scalarMul(-2.5f);
        pos = new SimpleVector(pos);
        pos.add(side3d);
        pos.add(up);
        pos.sub(skidmark.getTransformedCenter());
        skidmark.translate(pos);
        skidmark.setVisibility(true); // very important, has to be there！！！！！！！！！！！
    }
}
