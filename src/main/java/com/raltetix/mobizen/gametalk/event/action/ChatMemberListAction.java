/*
 * Event carrying one public type string, null until a sender assigns it.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class ChatMemberListAction {
    public String type;
}
