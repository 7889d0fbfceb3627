/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class PostAttachFileAction {

    public PostAttachFileAction() {
    }
}
