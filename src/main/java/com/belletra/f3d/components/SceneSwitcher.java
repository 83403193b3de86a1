package com.belletra.f3d.components;

/**
 * Decides which scene follows another; a game without one stays on its first scene.
 */
public interface SceneSwitcher {
}
