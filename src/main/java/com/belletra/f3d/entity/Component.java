package com.belletra.f3d.entity;

/**
 * One part of a GameEntity, found by its type.
 */
public abstract class Component {

    public enum ComponentType {
        MODEL3D, MOVE, EFFECT, COLLISION, WAYPOINT, SCORE, BUFF
    }

    /**
     * Null until the component is added, so getComponent before then throws NullPointerException.
     */
    private GameEntity mParent;

    public abstract ComponentType getType();

    public void reset() {
    }

    protected void onAddedToGameEntity(GameEntity entity) {
        mParent = entity;
    }

    /** A sibling component of the same entity. */
    public Component getComponent(ComponentType type) {
        // Null when the entity has no component of that type.
        return mParent.getComponent(type);
    }

    public GameEntity getParentGameEntity() {
        return mParent;
    }
}
