/*
 * Holds an expansion flag and x, y floats that init() resets to false and zero.
 */
package com.raltetix.mobizen.gametalk.view.pip.record;

class HideHoleScale {
    boolean isExpansion;
    float x;
    float y;

    void init() {
        isExpansion = false;
        x = 0f;
        y = 0f;
    }
}
