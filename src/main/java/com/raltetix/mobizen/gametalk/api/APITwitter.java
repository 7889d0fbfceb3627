/*
 * Empty class with no members, state or behavior.
 */
package com.raltetix.mobizen.gametalk.api;

public class APITwitter {
}
