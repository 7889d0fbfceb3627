/*
 * A User entry with the time of the like added.
 */
package com.raltetix.mobizen.gametalk.model;

public class Like extends User {

    public long like_date;
}
