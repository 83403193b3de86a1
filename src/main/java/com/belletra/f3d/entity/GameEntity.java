package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;

import java.util.EnumMap;
import java.util.Map;

/**
 * A thing in the game, made of components, at most one of each type.
 */
public class GameEntity {

    private final String mName;
    private final GameContext mGameContext;
    /**
     * Keyed by type, so a second component of the same type replaces the first.
     */
    private final Map<Component.ComponentType, Component> mComponents =
            new EnumMap<Component.ComponentType, Component>(Component.ComponentType.class);

    public GameEntity(String name, GameContext gameContext) {
        mName = name;
        mGameContext = gameContext;
    }

    /** Adds a component; one that needs another must be added after it. */
    public void addComponent(Component component) {
        // Replacing a component leaves the old one still pointing at this entity.
        mComponents.put(component.getType(), component);
        // Stored before the component is told, so an override can already find itself and siblings
        // added earlier.
        component.onAddedToGameEntity(this);
    }

    public Component getComponent(Component.ComponentType type) {
        return mComponents.get(type);
    }

    public GameContext getGameContext() {
        return mGameContext;
    }

    public String getName() {
        return mName;
    }
}
