package com.my.peiyinapp.bl.tts;

import java.util.LinkedList;

/**
 * A first-in first-out queue of pending items (used by the offline coin-consume replay).
 */
public class ControlQueue {
    private final LinkedList<Object> list = new LinkedList<>();

    public synchronized void enQueue(Object item) {
        list.addLast(item);
    }

    /** Removes and returns the head, or null when empty. */
    public synchronized Object deQueue() {
        return list.isEmpty() ? null : list.removeFirst();
    }

    /** Returns the head without removing it, or null when empty. */
    public synchronized Object QueuePeek() {
        return list.peekFirst();
    }

    public synchronized boolean QueueEmpty() {
        return list.isEmpty();
    }

    public synchronized void clear() {
        list.clear();
    }
}
