package com.netease.epay.logs.pacman;

import java.util.LinkedList;

/**
 * Delivers the records of one message type, registered with {@link PacMan#registerActions}.
 */
public interface PacManAction {
    /**
     * How many records one execute call takes; 0 or less hands all of them at once.
     */
    int actionMode();

    /**
     * @return true when the records were delivered and may be deleted, false to keep them for a
     * later try.
     */
    boolean execute(LinkedList<String> data);
}
