/*
 * API event for game categories, identified by the TAG_GET string.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameCategoryEvent extends APIEvent {
    public static final String TAG_GET = "get_game_category";
}
