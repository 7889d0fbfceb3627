/*
 * User record extended with the time it was bookmarked.
 */
package com.raltetix.mobizen.gametalk.model;

public class Bookmark extends User{
    
    public long marked_date;
    
}
