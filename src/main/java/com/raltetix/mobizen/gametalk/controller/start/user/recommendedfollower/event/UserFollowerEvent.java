/*
 * List event that adds no members and differs from APIListEvent only by its type.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class UserFollowerEvent extends APIListEvent {
}
