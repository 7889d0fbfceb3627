/*
 * API event carrying the game-choice button action that triggered it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameFollowChannelEvent extends APIEvent {
    public GameChoiceButtonAction action;

    public GameFollowChannelEvent(GameChoiceButtonAction action) {
        this.action = action;
    }
}
