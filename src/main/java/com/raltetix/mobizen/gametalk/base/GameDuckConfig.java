/*
 * Holds three compile-time boolean constants, all false, that Java inlines wherever other code
 * reads them.
 */
package com.raltetix.mobizen.gametalk.base;

public class GameDuckConfig {

    public static final boolean isMobizenVisionBorder = false;
    public static final boolean isGameDuckVisionBorder = false;
    public static final boolean isMaterialFullImageView = false;

}
