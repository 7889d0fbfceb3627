/*
 * API event for a game follow search, keyed by gameIdx.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameFollowSearchEvent extends APIEvent {
    public long gameIdx;

    public GameFollowSearchEvent(long gameIdx) {
        this.gameIdx = gameIdx;
    }
}
