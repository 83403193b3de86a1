/*
 * Stand-in for jPCT-AE's CollisionListener (the renderer is not rebuilt).
 */
package com.threed.jpct;

public interface CollisionListener {
    void collision(CollisionEvent event);

    boolean requiresPolygonIDs();
}
