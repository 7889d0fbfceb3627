/*
 * Event carrying one page reference, null until a sender assigns it.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Page;

public class UserPageSelectAction {
    public Page page;
}
