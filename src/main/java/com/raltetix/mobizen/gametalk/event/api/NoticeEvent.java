/*
 * Notice list event with no fields, built through APIListEvent's no-argument constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NoticeEvent extends APIListEvent {
}
