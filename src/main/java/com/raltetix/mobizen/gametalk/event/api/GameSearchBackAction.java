/*
 * Back action from game search, reusing HomeButtonEvent's type field.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameSearchBackAction extends HomeButtonEvent {
    public GameSearchBackAction(int type) {
        super(type);
    }
}
