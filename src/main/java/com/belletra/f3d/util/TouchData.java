package com.belletra.f3d.util;

/**
 * The game's touch state.
 */
public class TouchData {
}
