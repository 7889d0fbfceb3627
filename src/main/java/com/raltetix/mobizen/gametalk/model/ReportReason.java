/*
 * A report reason: a numeric id plus its description text.
 */
package com.raltetix.mobizen.gametalk.model;

public class ReportReason extends BaseModel {
    public int id;
    public String description;
}
