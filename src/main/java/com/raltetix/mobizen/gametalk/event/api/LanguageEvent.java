/*
 * List event for languages, built through APIListEvent's no-argument constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class LanguageEvent extends APIListEvent {
}
