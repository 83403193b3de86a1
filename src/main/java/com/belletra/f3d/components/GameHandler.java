package com.belletra.f3d.components;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Carries messages from any thread into the running scene's handleMsg, on the game's thread at
 * the start of the next frame.
 */
public class GameHandler {

    /**
     * A concurrent queue, so senders on any thread need no lock.
     */
    private final ConcurrentLinkedQueue<Object[]> mMessages = new ConcurrentLinkedQueue<Object[]>();

    public void sendMessage(int handleType, Object... data) {
        // With no data arguments, the second element is an empty array.
        mMessages.add(new Object[] {handleType, data});
    }

    /** The next message as {Integer type, Object[] data}, or null. */
    public Object[] poll() {
        return mMessages.poll();
    }
}
