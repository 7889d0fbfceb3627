/*
 * API event for a nickname check; the constructor always sets directSignup, overriding its false
 * default.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NicknameCheckEvent extends APIEvent {
    public boolean directSignup = false;

    public NicknameCheckEvent(boolean directSignup) {
        this.directSignup = directSignup;
    }
}
