/*
 * Marker interface with no members; SectionGroup implements it.
 */
package com.raltetix.mobizen.gametalk.model;

public interface SectionItem {
}
