/*
 * A section item holding a list of items of type T.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class SectionGroup<T> implements SectionItem{
    public ArrayList<T> items;
}
