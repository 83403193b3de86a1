package com.belletra.jsbc.play.effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkidMarkManagerTest {

    @Test
    public void exhaustHidesWhenItsTimeRunsOutOnTheDot() {
        // Res needs the context before the car model is loaded.
        Res.init(RuntimeEnvironment.getApplication());
        World world = new World();
        SkidMarkManager skids = new SkidMarkManager(world);
        // The manager adds its 30 marks, then its 6 exhaust sprites.
        List<Object3D> exhausts = world.getObjects().subList(30, 36);
        Object3D car = Res.object3d.load("models/car_1.ser");
        skids.showSkidmarkOnce();
        // 10 units a frame: the first frame only records the place, 51 lay past 500 units of
        // marks, and 4 more past 30 units of exhaust end the run.
        for (int i = 0; i < 56; i++) {
            car.translate(0, 0, 10);
            // Each call passes 20 ms; the exhaust's 200 ms more is counted in these.
            skids.update(car, 20);
        }
        assertTrue(exhausts.get(0).getVisibility() || exhausts.get(2).getVisibility());
        // The exhaust stays 200 ms more: ten frames of 20 ms.
        for (int i = 0; i < 10; i++) {
            skids.update(car, 20);
        }
        for (Object3D exhaust : exhausts) {
            assertFalse(exhaust.getVisibility());
        }
    }
}
